/*
 * Lets a user request a password reset for a phone number and, once the server sends back a reset
 * code, opens the phone verification screen. On each send tap the handler ignores taps that come
 * too quickly, checks for internet and checks the number against the country-code picker. It then
 * asks the view model for an observable result and observes it. processResponse turns each
 * Resource status into a loading dialog, an error message or a check of the data. A successful
 * response whose status string is "success" has its reset code passed on, along with the country
 * code and the local number, to PhoneVerificationActivity. setUpDagger must run in onCreate before
 * any click, because the handler reads connection and uiOperations.
 */
package com.alvilor.handydelivery.ui.screens.authentication.forgot_password

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.ImageButton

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
import com.alvilor.handydelivery.data.model.forgot_password.ForgotPasswordRequest
import com.alvilor.handydelivery.data.model.forgot_password.ForgotPasswordResponseForgotPasswordDTO
import com.alvilor.handydelivery.ui.screens.authentication.PhoneVerificationActivity.PhoneVerificationActivity

import kotlinx.android.synthetic.main.forgot_password_activity.*

class ForgotPasswordActivity : BaseActivity() {
    // Both are lateinit and get their values from the Dagger components in setUpDagger; reading
    // them earlier throws.
    lateinit var connection: ConnectionCheck
    lateinit var uiOperations: UiOperations

    //Variable declaration
      private var email:String?=null
    // Time of the last accepted send tap, in elapsedRealtime milliseconds. Starting at 0 lets the
    // first tap through.
    private var mLastClickTime: Long = 0
    private lateinit var viewModel: ForgotPasswordViewModel

    companion object {
        fun newInstance(): ForgotPasswordActivity {
            return ForgotPasswordActivity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs first so connection and uiOperations exist before the send handler can use them.
        setUpDagger()
        setContentView(R.layout.forgot_password_activity)
        setSupportActionBar(toolbar)
        //Sets Up Status bar for different versions
        setUpStatusBar()
        //Sets Up Back Button Click
        setUpBackBtn()
        toolbarTittle?.text=""
         // The view model comes from the provider, so it lasts across configuration changes of
         // this activity.
         viewModel = ViewModelProvider(this).get(ForgotPasswordViewModel::class.java)
        //Sets up the send button that requests a password reset for the entered phone number
        handleSendBtn()

        // Linking the edit text lets ccp check the typed number and build fullNumber, which both
        // the request and the verification extras depend on.
        ccp.registerCarrierNumberEditText(phone_editText)
    }

    ////////////////////////////////////////////Set Up Functions ////////////////////////////////////////////
    private fun setUpDagger(){
        connection=DaggerConnectionCheckComponent.create().connection
        uiOperations=DaggerUiOperationsComponent.create().uiOperations
    }

    //Status bar color for different android versions
    private fun setUpStatusBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor: View? = this.getWindow()?.getDecorView()
            decor?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            this.window.statusBarColor = Color.WHITE }
    }

    //Set up Back Button
    private fun setUpBackBtn(){
        toolbar.findViewById<ImageButton>(R.id.btnBack).setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })
    }

    //From here we send the password reset request for the entered phone number to the server
    private fun handleSendBtn() {
        send_button.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                //Preventing Multiple Click Events
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500){
                    return }
                // The time is stored only for taps that pass the check. Taps at 1000, 1300 and
                // 1600 ms: 1300 is dropped (300 < 500) and 1600 is accepted (600 ≥ 500).
                mLastClickTime = SystemClock.elapsedRealtime()
                if (connection.isInternetAvailable(this@ForgotPasswordActivity)) {
                    if (ccp.isValidFullNumber){
                        // fullNumber starts with the country code digits, so removing that prefix
                        // leaves the local part. With code "44" and full "447700", the request
                        // gets "44" and "7700".
                        val phone = ForgotPasswordRequest(ccp.selectedCountryCode, ccp.fullNumber.removePrefix(ccp.selectedCountryCode))

                        val modelObservable = viewModel.getForgotPasswordFromRep(phone,mContext=this@ForgotPasswordActivity)
                        // Earlier observers are cleared so that repeated taps on the same
                        // observable do not stack up several observers, each calling
                        // processResponse.
                        modelObservable!!.removeObservers(this@ForgotPasswordActivity)
                        modelObservable.observe(this@ForgotPasswordActivity, Observer { processResponse(it) })
                    }else
                        uiOperations.renderToast(this@ForgotPasswordActivity,R.string.enter_valid_phone)

                } else {
                    // Closes any loading dialog that is still showing before the no-connection
                    // toast appears.
                    Utils.hideLoadingDialog()
                    uiOperations.renderToast(this@ForgotPasswordActivity, R.string.No_Internet_Connection)
                }
            }
        })
    }

    internal fun processResponse(response: Resource<out Any>?) {

        // A null response throws here. Statuses other than the three handled ones are ignored.
        when (response!!.status) {

            Status.LOADING -> {
                Utils.showLoadingDialog(this)
            }

            Status.SUCCESS -> {
                validateData(response.data)
            }

            Status.ERROR -> {
                Utils.hideLoadingDialog()
                handleErrorState(this, uiOperations, response.error!!)
            }
            else -> {}
        }
    }

    //This method will execute on verification code is recieved to user
    private fun validateData(data: Any?) {
        Utils.hideLoadingDialog()
        if (data is ForgotPasswordResponseForgotPasswordDTO) {
            // Any status other than "success" only closes the dialog, and the user stays on this
            // screen.
            if (data.status.equals("success")) {
                // A missing data map throws. A missing key becomes the string "null" through
                // toString.
                val code=data.data!!["reset_password_code"].toString()
                verifyPhone(code)
            } }
    }

    //Redirects user to verification screen with the received code and phone number
    private fun verifyPhone(verificationCode:String) {
        val intent = Intent(this, PhoneVerificationActivity::class.java)
        intent.putExtra("verification_code", verificationCode)
        // The number is split the same way as in the request, so the verification screen gets the
        // same country code and local part.
        intent.putExtra("phone_country_code", ccp.selectedCountryCode)
        intent.putExtra("phone_number",
            ccp.fullNumber.removePrefix(ccp.selectedCountryCode))
        startActivity(intent)
    }
}
