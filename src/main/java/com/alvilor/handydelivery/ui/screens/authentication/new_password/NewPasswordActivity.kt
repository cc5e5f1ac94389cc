/*
 * Reads the current, new and confirmation password fields on each Save tap and sends them through
 * NewPasswordViewModel with the stored authorization. setUpDagger must run before the listener is
 * registered, because both branches of the click use its helpers. Replies flow through
 * processResponse into the loading dialog, validateData or the shared error handler. A successful
 * NewPasswordResponseNewPasswordDTO shows the server's message, or a local fallback, and closes
 * the screen, returning to whatever opened it.
 */
package com.alvilor.handydelivery.ui.screens.authentication.new_password

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.alvilor.handydelivery.R
import com.alvilor.handydelivery.common.BaseActivity
import com.alvilor.handydelivery.common.api.Resource
import com.alvilor.handydelivery.common.api.Status
import com.alvilor.handydelivery.common.utils.handleErrorState
import com.alvilor.handydelivery.common.utils.Utils
import com.alvilor.handydelivery.common.utils.connection.ConnectionCheck
import com.alvilor.handydelivery.common.utils.connection.DaggerConnectionCheckComponent
import com.alvilor.handydelivery.common.utils.ui_operations.DaggerUiOperationsComponent
import com.alvilor.handydelivery.common.utils.ui_operations.UiOperations
import com.alvilor.handydelivery.data.model.new_password.NewPasswordRequest
import com.alvilor.handydelivery.data.model.new_password.NewPasswordResponseNewPasswordDTO

/**
 * Change password (opened from Settings): current, new and confirmation go to the server.
 */
class NewPasswordActivity : BaseActivity() {
    lateinit var connection: ConnectionCheck
    lateinit var uiOperations: UiOperations

    private lateinit var viewModel: NewPasswordViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpDagger()
        setContentView(R.layout.new_password_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        setUpStatusBar()
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.toolbarTittle).text = getString(R.string.new_password_title)
        // Obtained through ViewModelProvider, so the same instance survives configuration changes.
        viewModel = ViewModelProvider(this).get(NewPasswordViewModel::class.java)
        handleSaveBtn()
    }

    private fun setUpDagger() {
        connection = DaggerConnectionCheckComponent.create().connection
        uiOperations = DaggerUiOperationsComponent.create().uiOperations
    }

    private fun setUpStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = Color.WHITE
        }
    }

    private fun handleSaveBtn() {
        findViewById<AppCompatButton>(R.id.save_button).setOnClickListener {
            if (connection.isInternetAvailable(this)) {
                // Field order here must match the NewPasswordRequest constructor: current, new,
                // confirmation. Nothing is compared locally, so the server decides whether the new
                // values match.
                val request = NewPasswordRequest(
                    findViewById<AppCompatEditText>(R.id.current_password_editText).text.toString(),
                    findViewById<AppCompatEditText>(R.id.new_password_editText).text.toString(),
                    findViewById<AppCompatEditText>(R.id.confirm_password_editText).text.toString()
                )
                // Each tap starts a new request, with the authorization read at that moment.
                val response = viewModel.getNewPasswordResponseFromRepo(viewModel.getAuthorizationFromRepo(this), this, request)
                // Every call answers through the same LiveData: one observer handles each answer once.
                response.removeObservers(this)
                response.observe(this, Observer { processResponse(it) })
            } else {
                // Offline: no request is sent, and any dialog left from an earlier tap is hidden
                // before the toast.
                Utils.hideLoadingDialog()
                uiOperations.renderToast(this, R.string.No_Internet_Connection)
            }
        }
    }

    private fun processResponse(response: Resource<out Any>?) {
        // The !! makes a null resource throw; the ERROR branch likewise expects a non-null error.
        when (response!!.status) {
            Status.LOADING -> Utils.showLoadingDialog(this)
            Status.SUCCESS -> validateData(response.data)
            Status.ERROR -> {
                Utils.hideLoadingDialog()
                handleErrorState(this, uiOperations, response.error!!)
            }
        }
    }

    private fun validateData(data: Any?) {
        // Hidden on every successful delivery, whatever the payload says.
        Utils.hideLoadingDialog()
        if (data is NewPasswordResponseNewPasswordDTO && data.status == "success") {
            // A null or empty server message falls back to the new_password_changed string, so a
            // successful change always shows a toast.
            if (data.message.isNullOrEmpty())
                uiOperations.renderToast(this, R.string.new_password_changed)
            else
                uiOperations.renderToastGivenString(this, data.message)
            // Only finishes, unlike the reset flow, so the user returns to the screen underneath.
            finish()
        }
    }
}
