/*
 * Runs the login screen: it checks the phone number and password, sends them with the device's
 * Firebase token through LoginViewModel, and on success stores the returned user profile and
 * language before opening HomeActivity. Each login tap gets back a LiveData of Resource, and
 * processResponse routes LOADING, SUCCESS and ERROR to the loading dialog, validateData or the
 * shared error handler. onCreate must call setContentView before any setup, since every handler
 * looks its views up with findViewById. The password field toggles its own visibility from the
 * compound drawable that was tapped, and the choice of side depends on the app language. A country
 * and city spinner pair fills selectedCity and selectedCityId, and a nested bottom sheet class
 * lives alongside the activity.
 */
package com.alvilor.handydelivery.ui.screens.authentication.login

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.andrefrsousa.superbottomsheet.SuperBottomSheetFragment
import com.google.firebase.iid.FirebaseInstanceId
import com.hbb20.CountryCodePicker
import com.alvilor.handydelivery.R
import com.alvilor.handydelivery.common.BaseActivity
import com.alvilor.handydelivery.common.api.Resource
import com.alvilor.handydelivery.common.api.Status
import com.alvilor.handydelivery.common.utils.LocaleManager
import com.alvilor.handydelivery.common.utils.Utils
import com.alvilor.handydelivery.common.utils.handleErrorState
import com.alvilor.handydelivery.common.utils.connection.ConnectionCheck
import com.alvilor.handydelivery.common.utils.connection.DaggerConnectionCheckComponent
import com.alvilor.handydelivery.common.utils.ui_operations.DaggerUiOperationsComponent
import com.alvilor.handydelivery.common.utils.ui_operations.UiOperations
import com.alvilor.handydelivery.data.model.CountriesCitiesModel
import com.alvilor.handydelivery.data.model.LoginRequest
import com.alvilor.handydelivery.data.model.LoginResponse
import com.alvilor.handydelivery.ui.screens.authentication.forgot_password.ForgotPasswordActivity
import com.alvilor.handydelivery.ui.screens.authentication.sign_up.SignUpActivity
import com.alvilor.handydelivery.ui.screens.authentication.vehicle_docs.VehicleDocumentActivity
import com.alvilor.handydelivery.ui.screens.home.HomeActivity
import com.toptoche.searchablespinnerlibrary.SearchableSpinner


class LoginActivity : BaseActivity() {




    /**
     * Filled only by the spinner listeners in showCountriesCitiesData; they keep their last values
     * when a later selection finds no matching entry.
     */
    var selectedCountry = ""
    var selectedCity = ""
    var selectedCityId = ""

    /**
     * Smallest password length isValidInput accepts: with 6, a 5-character password such as
     * "12345" is rejected.
     */
    private val passwordCharLength = 6

    /**
     * Set from the form on each tap that passes validation, just before they are packed into the
     * LoginRequest.
     */
    private var phoneNumber: String = ""
    private var phoneCountryCode: String = ""
    private var password: String? = null
    private var id: String? = null
    private var authorization: String = ""
    private var name: String = ""
    private var token: String= ""
    private var email: String = ""
    private var picture: String = ""
    private var cityId: String = ""
    private var allowPushNotification: Int = 0
    private var isDriver: Boolean = false


    /**
     * Assigned in setUpDagger; reading it earlier throws UninitializedPropertyAccessException, so
     * isValidInput and processResponse rely on onCreate having run setUpDagger first.
     */
    lateinit var uiOperations: UiOperations

    lateinit var connection: ConnectionCheck

    private lateinit var viewModel: LoginViewModel

    /**
     * elapsedRealtime stamp of the last forgot-password tap that was let through; it starts at 0,
     * so the first tap always passes the 500 ms check.
     */
    private var mLastClickTime: Long = 0

    /**
     * Gets both helpers from freshly created Dagger components, so each screen instance holds its
     * own references.
     */
    private fun setUpDagger() {
        connection = DaggerConnectionCheckComponent.create().getConnection()
        uiOperations = DaggerUiOperationsComponent.create().getUiOperations()
    }


    /**
     * The order matters: the layout is set first so findViewById works, the view model and helpers
     * exist before any listener can fire, and the phone field is registered with the picker before
     * isValidInput asks whether the number is valid.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.login_activity)

        // Scoped to this activity through ViewModelProvider, so the same LoginViewModel survives a
        // configuration change such as rotation.
        viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)

        setUpDagger()

        setUpStatusBar()

        setUpPasswordEditText()

        handleLogin()

        handleForgotPasswordBtn()

      var ccp = findViewById<CountryCodePicker>(R.id.ccp)

        //let the picker validate the full phone number typed in the phone field
        ccp.registerCarrierNumberEditText(findViewById<AppCompatEditText>(R.id.phone_editText))




    }

    private fun setUpStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // dark status bar icons on a light background
            window.statusBarColor = Color.WHITE
        }
    }

    private fun navigateToSignUp() {
        startActivity(Intent(this, SignUpActivity::class.java))
    } //method to go to sign up page

    /**
     * The Firebase token is read once, when the screen is set up; if it is not available yet, an
     * empty string is sent with every login tap.
     */
    private fun handleLogin() {

        token = FirebaseInstanceId.getInstance().token ?: ""

        findViewById<AppCompatButton>(R.id.login_button).setOnClickListener {
            if (isValidInput()) {
                phoneCountryCode = findViewById<CountryCodePicker>(R.id.ccp).selectedCountryCode
                phoneNumber = findViewById<AppCompatEditText>(R.id.phone_editText).text.toString()
                password = findViewById<AppCompatEditText>(R.id.password_edit_text).text.toString()
                // password!! cannot fail here because the line above has just assigned a String.
                // The view model also receives this activity along with the request.
                val response = viewModel.getLoginResponseFromRep("XMLHttpRequest", LoginRequest(phoneCountryCode, phoneNumber, password!!, token, "android"), this)
                // Every tap answers through the same LiveData: one observer handles each answer once.
                response.removeObservers(this)
                response.observe(this, Observer { processResponse(it) })
            }
        }

    }

    /**
     * Shows the country names in the first spinner. Choosing a country fills the second spinner
     * with that country's cities, shows its logo, and sets up the next and back buttons that
     * switch between the logo view and secondView.
     */
    fun showCountriesCitiesData(
        data: List<CountriesCitiesModel>,
        countries_spinner: SearchableSpinner, cities_spinner: SearchableSpinner
    ) {
        var countryNames = ArrayList<String>()

        for (model in data) {
            // name!! throws if any country in the data has a null name, so the spinner is never
            // built with gaps.
            countryNames.add(model.name!!)
        }

        // Build adapter
        val adapter = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_item,
            countryNames
        )
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // Apply the adapter
        countries_spinner.adapter = adapter
        countries_spinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View,
                    pos: Int,
                    id: Long
                ) {
                    // Re-selecting a country while secondView is open collapses it and brings back
                    // the next button, so the user starts again from the logo view.
                    if (findViewById<View>(R.id.secondView).visibility == View.VISIBLE) {
                        findViewById<LinearLayout>(R.id.secondView).visibility = View.GONE
                        findViewById<Button>(R.id.nextBtn).visibility = View.VISIBLE

                    }
                    cities_spinner.visibility = View.VISIBLE

                    // This local value shadows the selectedCountry field, which this listener
                    // leaves unchanged.
                    val selectedCountry: String = countryNames[pos]
                    findViewById<ImageView>(R.id.logo).visibility = View.GONE

                    val citiesList: MutableList<String> = ArrayList()

                    // Countries are matched by name. citiesList is created once per selection, so
                    // if two entries share a name both city lists end up in it, while the adapter,
                    // logo and listeners set for the last match replace the earlier ones.
                    for (i in data.indices) {
                        val entry = data[i]
                        if (entry.name.equals(selectedCountry)) {

                            val listData = data[i].cities!!
                            Log.e("logoo", data[i].logo!!)
                            loadImageUrl(
                                data[i].logo!!,
                                findViewById<ImageView>(R.id.logo)
                            )
                            findViewById<ImageView>(R.id.logo).visibility = View.VISIBLE

                            // These click listeners are replaced on every country selection, so
                            // each button only has the latest handler.
                            findViewById<Button>(R.id.nextBtn).setOnClickListener(object: View.OnClickListener{
                                override fun onClick(v: View?) {
                                    findViewById<ImageView>(R.id.logo).visibility = View.GONE
                                    findViewById<TextView>(R.id.adlivery).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.secondView).visibility = View.VISIBLE
                                    findViewById<Button>(R.id.nextBtn).visibility = View.GONE
                                }

                            })
                            findViewById<LinearLayout>(R.id.back).setOnClickListener(object: View.OnClickListener{
                                override fun onClick(v: View?) {
                                    findViewById<ImageView>(R.id.logo).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.adlivery).visibility = View.VISIBLE
                                    findViewById<LinearLayout>(R.id.secondView).visibility = View.GONE
                                    findViewById<Button>(R.id.nextBtn).visibility = View.VISIBLE
                                }

                            })

                            for (index in listData.indices) {
                                citiesList.add(listData[index].name!!)
                            }

                            // Build adapter
                            val adapter = ArrayAdapter(
                                this@LoginActivity,
                                android.R.layout.simple_spinner_item,
                                citiesList
                            )

                            // Specify the layout to use when the list of choices appears
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                            // Apply the adapter
                            cities_spinner.adapter = adapter

                            //listener of the cities spinner
                            cities_spinner.onItemSelectedListener =
                                object : AdapterView.OnItemSelectedListener {
                                    override fun onItemSelected(
                                        adapterView: AdapterView<*>,
                                        v: View,
                                        i: Int,
                                        l: Long
                                    ) {
                                        // The city id is found again by matching the spinner's
                                        // text against listData. For example, choosing "Cairo"
                                        // copies the id of the entry whose name equals "Cairo",
                                        // and when names repeat the last one wins.
                                        selectedCity = cities_spinner.selectedItem.toString()
                                        for (z in listData.indices) {
                                            val entry = listData[z]
                                            if (entry.name.equals(selectedCity)) {
                                                selectedCityId = entry.id.toString()
                                            }
                                        }
                                    }

                                    override fun onNothingSelected(adapterView: AdapterView<*>?) {}
                                }
                        }
                    }

                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    //validator to catch user input
    fun isValidInput(): Boolean {

        // The checks run in order and stop at the first failure, so only one toast shows: first
        // the full phone number must be valid, using the picker's link to the phone field made in
        // onCreate, then the password must have at least passwordCharLength characters. The
        // isEmpty test is already covered by the length test.
        var ccp = findViewById<CountryCodePicker>(R.id.ccp)


        if (!ccp.isValidFullNumber) {
            uiOperations.renderToast(this, R.string.enter_valid_phone)
            return false
        } else if (findViewById<AppCompatEditText>(R.id.password_edit_text).text.toString().isEmpty() || findViewById<AppCompatEditText>(
                R.id.password_edit_text
            ).text.toString().length < passwordCharLength) {
            uiOperations.renderToast(this, R.string.password_validate)
            return false
        }
        return true
    }

    /**
     * Receives each state of the login LiveData. LOADING opens the shared loading dialog, and both
     * later states close it again, either here or in validateData.
     */
    fun processResponse(resource: Resource<*>?) {
        // resource!! throws if the LiveData ever emits null.
        when (resource!!.status) {
            Status.LOADING -> Utils.showLoadingDialog(this)
            Status.SUCCESS -> {
                validateData(resource.data)
            }
            Status.ERROR -> {
                Utils.hideLoadingDialog()
                handleErrorState(this@LoginActivity, uiOperations, resource.error!!)
            }
        }
    }

    private fun validateData(data: Any?) { //validating the data coming from the login response
        // The dialog is closed before the checks, so a reply that is not a LoginResponse, or whose
        // status is not "success", just leaves the user on this screen with no message.
        Utils.hideLoadingDialog()
        if (data is LoginResponse) {
            val mResponse = data
            // Only the exact string "success" counts. For example, "Success" falls through and the
            // user stays here.
            if (mResponse.status.equals("success")) {
                viewModel.saveUserData(
                    this,
                    mResponse.data.authorization,
                    mResponse.data.name,
                    mResponse.data.phone_country_code,
                    mResponse.data.phone_number,
                    mResponse.data.avatar,
                    mResponse.data.id.toString(),
                    mResponse.data.city.id.toString(),
                    mResponse.data.allow_push_notification,
                    mResponse.data.service_provider.id.toString(),
                    mResponse.data.service_provider.name,
                    mResponse.data.language.code
                )
                // The language code is stored and applied to the application resources before
                // navigateToHome runs, so it is already in place when HomeActivity starts.
                LocaleManager.sharedPrefrencesHelper.setLanguage(
                    applicationContext,
                    mResponse.data.language.code
                )
                LocaleManager.updateResources(
                    applicationContext,
                    mResponse.data.language.code
                )
                navigateToHome()
            }
        }
    }

    private fun navigateToHome() {


        val intent = Intent(this, HomeActivity::class.java)
        startActivity(intent)
        // finish removes this screen from the back stack, so pressing back in HomeActivity does
        // not return to login.
        finish()
    }


    /**
     * The field's visibility state lives only in which compound drawable it is showing. The
     * eye-off icon marks hidden text, and the lock icon in the toggle slot marks visible text.
     */
    private fun setUpPasswordEditText() {
        val drawableOff: Drawable? =
            ContextCompat.getDrawable(this, R.drawable.ic_eye_off)
        // drawableOn and drawableStart come from the same resource, so the constantState
        // comparisons below treat the lock icon as the visible state wherever it sits.
        val drawableOn: Drawable? =
            ContextCompat.getDrawable(this, R.drawable.ic_lock_ico)
        val drawableStart: Drawable? =
            ContextCompat.getDrawable(this, R.drawable.ic_lock_ico)
        findViewById<AppCompatEditText>(R.id.password_edit_text).setOnTouchListener(object :
            View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {

                //Toggle password visibility when the end drawable of the EditText is tapped
                if (event.action == MotionEvent.ACTION_UP) {
                    // The toggle zone depends on the language code. For "en" the icon is in the
                    // end slot (index 2), and a tap counts if rawX is at least right minus the
                    // icon width minus 100, so with right 1000 and a 60 px icon any rawX from 840
                    // up toggles. Any other language code skips both branches and never toggles.
                    when (Utils.getCurrentLangUtil(this@LoginActivity)) {
                        "en" -> if (event.rawX >= findViewById<AppCompatEditText>(
                                R.id.password_edit_text).right - findViewById<AppCompatEditText>(
                                R.id.password_edit_text).compoundDrawables[2].bounds.width() - 100
                        ) {
                            //Check which drawable Compound the EditText
                            if (findViewById<AppCompatEditText>(R.id.password_edit_text).compoundDrawables[2].constantState ==
                                drawableOff?.constantState
                            ) {
                                // Hidden to visible: the lock icon takes the end slot and the text
                                // is shown, and the selection is moved to the end of the text.
                                findViewById<AppCompatEditText>(R.id.password_edit_text).setCompoundDrawablesWithIntrinsicBounds(
                                    drawableStart,
                                    null,
                                    drawableOn,
                                    null
                                )
                                findViewById<AppCompatEditText>(R.id.password_edit_text).inputType =
                                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                                findViewById<AppCompatEditText>(R.id.password_edit_text).setSelection(
                                    findViewById<AppCompatEditText>(R.id.password_edit_text).length()
                                )
                            } else if (findViewById<AppCompatEditText>(R.id.password_edit_text).compoundDrawables[2].constantState ==
                                drawableOn?.constantState
                            ) {
                                findViewById<AppCompatEditText>(R.id.password_edit_text).setCompoundDrawablesWithIntrinsicBounds(
                                    drawableStart,
                                    null,
                                    drawableOff,
                                    null
                                )
                                findViewById<AppCompatEditText>(R.id.password_edit_text).inputType =
                                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                                findViewById<AppCompatEditText>(R.id.password_edit_text).setSelection(
                                    findViewById<AppCompatEditText>(R.id.password_edit_text).length()
                                )
                            }
                            // Returning true consumes the tap, so the EditText does not also
                            // handle it as a normal touch.
                            return true
                        }
                        "ar" -> if (event.rawX <= findViewById<AppCompatEditText>(
                                R.id.password_edit_text
                            ).left + 150
                        ) {
                            //Check which drawable Compound the EditText
                            if (findViewById<AppCompatEditText>(R.id.password_edit_text).compoundDrawables[0].constantState ==
                                drawableOff?.constantState
                            ) {
                                // For "ar" the toggle sits in the left slot (index 0), and a tap
                                // counts if rawX is at most left plus 150, for example 190 or less
                                // when left is 40. The lock icon is then placed on the right.
                                findViewById<AppCompatEditText>(R.id.password_edit_text).setCompoundDrawablesWithIntrinsicBounds(
                                    drawableOn,
                                    null,
                                    drawableStart,
                                    null
                                )
                                findViewById<AppCompatEditText>(R.id.password_edit_text).inputType =
                                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                                findViewById<AppCompatEditText>(R.id.password_edit_text).setSelection(
                                    findViewById<AppCompatEditText>(R.id.password_edit_text).length()
                                )
                            } else if (findViewById<AppCompatEditText>(R.id.password_edit_text).compoundDrawables[0].constantState ==
                                drawableOn?.constantState
                            ) {
                                findViewById<AppCompatEditText>(R.id.password_edit_text).setCompoundDrawablesWithIntrinsicBounds(
                                    drawableOff,
                                    null,
                                    drawableStart,
                                    null
                                )
                                findViewById<AppCompatEditText>(R.id.password_edit_text).inputType =
                                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                                findViewById<AppCompatEditText>(R.id.password_edit_text).setSelection(
                                    findViewById<AppCompatEditText>(R.id.password_edit_text).length()
                                )
                            }
                            return true
                        }
                    }
                }
                // Any touch outside the icon zone, or any action other than ACTION_UP, returns
                // false so normal editing goes on.
                return false
            }
        })
    }

    private fun handleForgotPasswordBtn() {
        findViewById<TextView>(R.id.forgot_password_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Taps less than 500 ms apart are dropped. A tap at 10,000 ms opens the screen,
                // and another at 10,300 ms returns here without opening a second
                // ForgotPasswordActivity.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return
                }
                mLastClickTime = SystemClock.elapsedRealtime()
                navigateToForgotPassword()
            }
        })
    }

    private fun navigateToForgotPassword() {
        val intent = Intent(this, ForgotPasswordActivity::class.java)
        startActivity(intent)
    }

    /**
     * A bottom sheet that inflates continue_as_adlivery_layout. As a nested class without the
     * inner keyword, it cannot reach the activity's fields.
     */
    class ShowVerificationDialog : SuperBottomSheetFragment() {
        lateinit var rootView: View

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            super.onCreateView(inflater, container, savedInstanceState)
            rootView = inflater.inflate(R.layout.continue_as_adlivery_layout, container, false)
            return rootView
        }


        override fun getCornerRadius(): Float {
            // requireContext throws if the sheet is not attached, so the corner radius and peek
            // height are only valid while it is attached. The radius is read from the _10sdp
            // dimension in pixels.
            return requireContext().resources.getDimension(R.dimen._10sdp)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // The inflated root is made transparent.
            view.setBackgroundColor(Color.TRANSPARENT)


        }

        override fun getStatusBarColor(): Int {
            return Color.WHITE
        }

        override fun getPeekHeight(): Int {
            // The _150sdp dimension is converted to whole pixels with toInt, which drops any
            // fraction.
            return requireContext().resources.getDimension(R.dimen._150sdp).toInt()
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
        }


        fun updateBottomsheet(index: Int) {


        }

        companion object {


        }
    }

    private fun navigateToVDocs() {
        startActivity(Intent(this, VehicleDocumentActivity::class.java))
        // The login screen is finished after the document screen starts, so back does not return
        // here.
        finish()
    }


}
