/*
 * Lets the driver toggle push notifications, pick English or Arabic, switch between online and
 * offline, and open the password screen. Each change that needs the server is observed through
 * observeResponse, and validateResponse picks a branch by the type of the answer. A local value is
 * written only after a "success" answer. The notification preference is saved from the switch, the
 * language is saved and Home is restarted, and the driver goes online only when the server reports
 * them active. The switches and selectedLanguage are fields because validateResponse reads them
 * later, when the answer arrives.
 */
package com.alvilor.handydelivery.ui.screens.settings

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.alvilor.handydelivery.R
import com.alvilor.handydelivery.common.BaseActivity
import com.alvilor.handydelivery.common.api.Resource
import com.alvilor.handydelivery.common.api.Status
import com.alvilor.handydelivery.common.utils.LocaleManager
import com.alvilor.handydelivery.common.utils.handleErrorState
import com.alvilor.handydelivery.common.utils.Utils
import com.alvilor.handydelivery.common.utils.connection.ConnectionCheck
import com.alvilor.handydelivery.common.utils.connection.DaggerConnectionCheckComponent
import com.alvilor.handydelivery.common.utils.ui_operations.DaggerUiOperationsComponent
import com.alvilor.handydelivery.common.utils.ui_operations.UiOperations
import com.alvilor.handydelivery.data.model.ChangeLanguageResponse
import com.alvilor.handydelivery.data.model.ChangeNotificationModel
import com.alvilor.handydelivery.data.model.approval_status.ApprovalStatusResponseApprovalStatusDTO
import com.alvilor.handydelivery.ui.screens.authentication.new_password.NewPasswordActivity
import com.alvilor.handydelivery.ui.screens.home.HomeActivity
import com.alvilor.handydelivery.ui.screens.home.HomeActivityViewModel

/**
 * Push notifications on/off, app language (en/ar), driver status on/off and the way to change the
 * password.
 */
class SettingsActivity : BaseActivity() {
    /**
     * Filled by setUpDagger at the start of onCreate, before any listener can use them.
     */
    lateinit var connection: ConnectionCheck
    lateinit var uiOperations: UiOperations

    private lateinit var viewModel: SettingsViewModel
    private lateinit var homeViewModel: HomeActivityViewModel
    private lateinit var notificationsSwitch: SwitchCompat
    private lateinit var statusSwitch: SwitchCompat
    /**
     * Holds the radio choice until the ChangeLanguageResponse arrives. It stays empty until the
     * user picks a language.
     */
    private var selectedLanguage = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpDagger()
        setContentView(R.layout.settings_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        setUpStatusBar()
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.toolbarTittle).text = getString(R.string.settings)
        viewModel = ViewModelProvider(this).get(SettingsViewModel::class.java)
        // ViewModelProvider(this) scopes this instance to Settings, so it is not the one Home
        // holds. Here it serves only changeLanguage.
        homeViewModel = ViewModelProvider(this).get(HomeActivityViewModel::class.java)
        setUpNotificationsSwitch()
        setUpLanguage()
        setUpStatusSwitch()
        findViewById<TextView>(R.id.change_password_tv).setOnClickListener {
            startActivity(Intent(this, NewPasswordActivity::class.java))
        }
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

    private fun setUpNotificationsSwitch() {
        notificationsSwitch = findViewById(R.id.notifications_switch)
        // Set before the listener is attached, so restoring the saved state sends no request. `==
        // true` shows a missing value as off.
        notificationsSwitch.isChecked = viewModel.getNotificationStatus(this) == true
        notificationsSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (connection.isInternetAvailable(this)) {
                observeResponse(
                    viewModel.updateNotificationStatus(
                        viewModel.getAuthorizationFromRepo(this).toString(), this, if (isChecked) 1 else 0
                    )
                )
            } else {
                // Only a toast is shown; the stored notification preference is not touched.
                uiOperations.renderToast(this, R.string.No_Internet_Connection)
            }
        }
    }

    private fun setUpLanguage() {
        val currentLanguage = Utils.getCurrentLangUtil(this)
        // Checked before the group's listener is attached, so showing the current language sends
        // no request. Any language other than "ar" selects English.
        findViewById<RadioButton>(if (currentLanguage == "ar") R.id.arabic_radio else R.id.english_radio).isChecked = true
        findViewById<RadioGroup>(R.id.language_radio_group).setOnCheckedChangeListener { _, checkedId ->
            selectedLanguage = if (checkedId == R.id.arabic_radio) "ar" else "en"
            if (connection.isInternetAvailable(this)) {
                observeResponse(homeViewModel.changeLanguage(selectedLanguage, this))
            } else {
                uiOperations.renderToast(this, R.string.No_Internet_Connection)
            }
        }
    }

    /**
     * Going offline is written at once; going online first asks the server whether the driver is
     * active, as Home's status sheet does.
     */
    private fun setUpStatusSwitch() {
        statusSwitch = findViewById(R.id.status_switch)
        // Only the exact value "online" shows the switch as on.
        statusSwitch.isChecked = viewModel.getDriverStatus(this) == "online"
        statusSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                // Going offline needs neither a network check nor a server answer.
                viewModel.updateStatus("offline", this)
            } else if (connection.isInternetAvailable(this)) {
                observeResponse(
                    viewModel.getApprovalStatusResponseFromRepo(viewModel.getAuthorizationFromRepo(this).toString(), this)
                )
            } else {
                uiOperations.renderToast(this, R.string.No_Internet_Connection)
                // Turning the switch off enters the listener again with isChecked false, which
                // writes "offline" through updateStatus.
                statusSwitch.isChecked = false
            }
        }
    }

    /**
     * A repository hands back the same LiveData on every call, so earlier observers are removed
     * first and each answer is handled once.
     */
    private fun <T> observeResponse(liveData: LiveData<Resource<T>>) {
        liveData.removeObservers(this)
        liveData.observe(this, Observer { processResponse(it) })
    }

    private fun processResponse(response: Resource<*>?) {
        // LOADING shows the dialog. SUCCESS and ERROR both hide it, SUCCESS through
        // validateResponse.
        when (response!!.status) {
            Status.LOADING -> Utils.showLoadingDialog(this)
            Status.SUCCESS -> validateResponse(response.data)
            Status.ERROR -> {
                Utils.hideLoadingDialog()
                handleErrorState(this, uiOperations, response.error!!)
            }
        }
    }

    private fun validateResponse(data: Any?) {
        Utils.hideLoadingDialog()
        when (data) {
            is ChangeNotificationModel -> {
                if (data.status == "success") {
                    // Saves the switch's state at the time of the answer, not the 1 or 0 that was
                    // sent.
                    viewModel.setNotificationStatus(this, notificationsSwitch.isChecked)
                }
            }
            is ApprovalStatusResponseApprovalStatusDTO -> {
                if (data.getStatus() == "success") {
                    // When the server gives no is_active value, neither branch runs: the switch
                    // stays on and the stored status is unchanged.
                    val isActive = data.getData()?.is_active
                    if (isActive == true) {
                        viewModel.updateStatus("online", this)
                    } else if (isActive == false) {
                        Toast.makeText(this, getText(R.string.cant_go_online), Toast.LENGTH_LONG).show()
                        // The switch's listener writes "offline".
                        statusSwitch.isChecked = false
                    }
                }
            }
            is ChangeLanguageResponse -> {
                if (data.status == "success") {
                    // The choice is persisted first and then applied to the application context's
                    // resources, so the new Home is built in that language.
                    LocaleManager.sharedPrefrencesHelper.setLanguage(applicationContext, selectedLanguage)
                    LocaleManager.updateResources(applicationContext, selectedLanguage)
                    // Home is started anew so every screen shows the new language.
                    val intent = Intent(this, HomeActivity::class.java)
                    // Clearing the task closes this screen and the old Home, leaving the new Home
                    // as the only activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                }
            }
        }
    }
}
