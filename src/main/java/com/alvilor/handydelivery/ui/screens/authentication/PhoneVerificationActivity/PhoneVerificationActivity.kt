/*
 * Builds a reset request from the phone number passed in the launching intent, plus a typed
 * verification code and a new password entered twice, and sends it through ResetPasswordViewModel.
 * onCreate sets the lateinit helpers and the phone fields before the reset button's listener can
 * run, so each click finds them ready. Each reply passes through processResponse, which sends
 * LOADING to the shared loading dialog, SUCCESS to validateData and ERROR to the common error
 * handler. Only a ResetPasswordResponseDTO with status "success" moves on, by clearing the task
 * and opening LoginActivity.
 */
package com.alvilor.handydelivery.ui.screens.authentication.PhoneVerificationActivity

import android.content.Intent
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
import com.alvilor.handydelivery.data.model.reset_password.ResetPasswordRequest
import com.alvilor.handydelivery.data.model.reset_password.ResetPasswordResponseDTO
import com.alvilor.handydelivery.ui.screens.authentication.login.LoginActivity
import com.alvilor.handydelivery.ui.screens.authentication.reset_password.ResetPasswordViewModel

/**
 * Opened by ForgotPasswordActivity with the extras phone_country_code and phone_number. The typed
 * code and the new password (twice) go to the server, which refuses a wrong code; then Login opens.
 */
class PhoneVerificationActivity : BaseActivity() {
    /**
     * Set in setUpDagger; reading either helper before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var connection: ConnectionCheck
    lateinit var uiOperations: UiOperations

    private lateinit var viewModel: ResetPasswordViewModel
    /**
     * Both start empty and are overwritten once in onCreate; each click reuses them unchanged.
     */
    private var phoneCountryCode: String = ""
    private var phoneNumber: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs first because the click listener and the offline branch both use connection and
        // uiOperations.
        setUpDagger()
        setContentView(R.layout.phone_verification_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        setUpStatusBar()
        setUpBackBtn()
        findViewById<TextView>(R.id.toolbarTittle).text = getString(R.string.phone_verification_title)
        viewModel = ViewModelProvider(this).get(ResetPasswordViewModel::class.java)
        // A missing extra arrives as null, and the nullable toString() turns it into the text null
        // rather than an empty string.
        phoneCountryCode = intent.getStringExtra("phone_country_code").toString()
        phoneNumber = intent.getStringExtra("phone_number").toString()
        handleResetBtn()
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

    private fun setUpBackBtn() {
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { onBackPressed() }
    }

    private fun handleResetBtn() {
        findViewById<AppCompatButton>(R.id.reset_button).setOnClickListener {
            if (connection.isInternetAvailable(this)) {
                // The three fields are read at tap time, so the request carries what is typed when
                // the button is pressed; the argument order must match the ResetPasswordRequest
                // constructor.
                val request = ResetPasswordRequest(
                    phoneCountryCode,
                    phoneNumber,
                    findViewById<AppCompatEditText>(R.id.verification_code_editText).text.toString(),
                    findViewById<AppCompatEditText>(R.id.password_editText).text.toString(),
                    findViewById<AppCompatEditText>(R.id.confirm_password_editText).text.toString()
                )
                // The authorization comes from the ViewModel on every click rather than being kept
                // here.
                val response = viewModel.resetPassword(viewModel.getAuthorizationFromRepo(this), this, request)
                // Every call answers through the same LiveData: one observer handles each answer once.
                response.removeObservers(this)
                // Tied to this activity's lifecycle: updates arrive only while it is started, and
                // the observer is dropped when it is destroyed.
                response.observe(this, Observer { processResponse(it) })
            } else {
                // No request is sent offline; a dialog left showing by an earlier attempt is
                // hidden before the toast.
                Utils.hideLoadingDialog()
                uiOperations.renderToast(this, R.string.No_Internet_Connection)
            }
        }
    }

    private fun processResponse(response: Resource<out Any>?) {
        when (response!!.status) {
            Status.LOADING -> Utils.showLoadingDialog(this)
            Status.SUCCESS -> validateData(response.data)
            Status.ERROR -> {
                Utils.hideLoadingDialog()
                // The !! expects every ERROR resource to carry a throwable.
                handleErrorState(this, uiOperations, response.error!!)
            }
        }
    }

    //On success the driver logs in again with the new password
    private fun validateData(data: Any?) {
        Utils.hideLoadingDialog()
        // Any other payload type or status leaves the screen open with no message; the dialog is
        // already gone.
        if (data is ResetPasswordResponseDTO && data.status == "success") {
            if (!data.message.isNullOrEmpty()) uiOperations.renderToastGivenString(this, data.message)
            val intent = Intent(this, LoginActivity::class.java)
            // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back from Login
            // cannot return to the reset screens.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }
    }
}
