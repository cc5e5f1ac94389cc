/*
 * Shows the signed-in user's profile and switches between a read-only view and an edit form using
 * one toolbar text button. onCreate sets up the Dagger-built helpers, the country-code picker and
 * the view model, then getProfile observes a LiveData of Resource states that flows into
 * processResponse. A successful profile payload fills the fields, stores the avatar, name and
 * phone through the view model, and locks the form. In edit mode the same button reads "save": it
 * validates the input and posts the name, email and phone as multipart text parts, adding an
 * avatar part only if the image picker returned a file. The update response also goes through
 * processResponse, so a successful save returns the screen to view mode.
 */
package com.alvilor.handydelivery.ui.screens.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Patterns
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.github.dhaval2404.imagepicker.ImagePicker
import com.hbb20.CountryCodePicker
import com.alvilor.handydelivery.R
import com.alvilor.handydelivery.common.BaseActivity
import com.alvilor.handydelivery.common.api.Resource
import com.alvilor.handydelivery.common.api.Status
import com.alvilor.handydelivery.common.utils.FileUtil
import com.alvilor.handydelivery.common.utils.handleErrorState
import com.alvilor.handydelivery.common.utils.Utils
import com.alvilor.handydelivery.common.utils.connection.ConnectionCheck
import com.alvilor.handydelivery.common.utils.connection.DaggerConnectionCheckComponent
import com.alvilor.handydelivery.common.utils.ui_operations.DaggerUiOperationsComponent
import com.alvilor.handydelivery.common.utils.ui_operations.UiOperations
import com.alvilor.handydelivery.data.model.profile.GetProfileResponseGetProfileDTO
import com.alvilor.handydelivery.ui.screens.home.HomeActivity
import com.mikhaellopez.circularimageview.CircularImageView
import com.toptoche.searchablespinnerlibrary.SearchableSpinner
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ProfileActivity : BaseActivity() {

    /**
     * Minimum name length checked in isValidInput. For example, "Al" (2 characters) is rejected
     * and "Ali" (3) passes.
     */
    private val userNameMinCharacterLength = 3

    private lateinit var viewModel: ProfileViewModel
    /**
     * Both helpers are assigned in setUpDagger. They must exist before getProfile runs, which is
     * why setUpDagger is the first call in onCreate.
     */
    lateinit var connection: ConnectionCheck
    lateinit var uiOperations: UiOperations
    /**
     * Set only by onActivityResult after a successful pick. When it is non-null, postProfile calls
     * updateProfileWithImage instead of updateProfileWithoutImage. Nothing here resets it after a
     * save, so later saves send the same file again.
     */
    private var profileImageFile: File? = null


    /**
     * The edit button and the camera icon share this debounce timestamp, so a tap on either within
     * 500 ms of the last accepted tap is dropped. Example: last accepted at 10,000 ms; a tap at
     * 10,300 gives 300 < 500 and is ignored; a tap at 10,600 is accepted.
     */
    private var mLastClickTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpDagger()
        setContentView(R.layout.profile_activity)
        // The toolbar must be in place first, because setUpBackBtn and handleEditBtn look up
        // btnBack and editTxt inside it.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        setUpStatusBar()
        setUpBackBtn()
        findViewById<TextView>(R.id.toolbarTittle)?.text = getString(R.string.profile)
        viewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)
        // Registering the phone field lets the picker derive fullNumber and isValidFullNumber,
        // which postProfile and isValidInput read later.
        setUpCountryCode()
        getProfile()
        // The edit button is shown and wired before the profile arrives; disableEdit runs only
        // after a successful response.
        handleEditBtn()
    }


    private fun setUpDagger() {
        var daggerComponent = DaggerConnectionCheckComponent.create()
        connection = daggerComponent.connection
        var uiOperationComponent = DaggerUiOperationsComponent.create()
        uiOperations = uiOperationComponent.uiOperations
    }

    private fun setUpStatusBar() {
        // The light-status-bar flag and the white color are applied only on API 23 and above;
        // older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = Color.WHITE
        }
    }

    private fun setUpBackBtn() {
        val btnBack = findViewById<Toolbar>(R.id.toolbar).findViewById<ImageButton>(R.id.btnBack)
        btnBack.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Handles both the system back action and the toolbar back button. super finishes this screen,
     * and then a new HomeActivity is started explicitly.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    private fun setUpCountryCode() {
        val ccp = findViewById<CountryCodePicker>(R.id.ccp_profile)
        ccp.registerCarrierNumberEditText(findViewById<AppCompatEditText>(R.id.phone_editText_profile))
    }

    private fun getProfile() {
        // When offline, no request is made; any open loading dialog is hidden and a toast is
        // shown.
        if (connection.isInternetAvailable(this)) {
            val getprofile =
                viewModel.getProfileResponseFromRepo(viewModel.getAuthorizationFromRepo(this).toString(), this)
            // If the view model returns null, nothing is observed and no loading dialog ever
            // appears.
            getprofile?.observe(this, Observer { resource ->
                processResponse(resource)
            })
        } else {
            Utils.hideLoadingDialog()
            uiOperations.renderToast(this, R.string.No_Internet_Connection)
        }
    }

    /**
     * Shared by the profile fetch and both update calls. LOADING opens the dialog, SUCCESS passes
     * the data to validateData (which closes it), and ERROR closes it and hands the error to
     * handleErrorState. Both the response and its error are force-unwrapped, so a null Resource,
     * or an ERROR without an error, throws.
     */
    private fun processResponse(response: Resource<out Any>?) {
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
        }
    }

    /**
     * Only a GetProfileResponseGetProfileDTO whose status is exactly "success" refills the screen
     * and returns it to view mode. Any other payload or status just closes the dialog.
     */
    private fun validateData(data: Any?) {
        Utils.hideLoadingDialog()
        if (data is GetProfileResponseGetProfileDTO) {
            if (data.status == "success") {
                val message: String? = data.message
                if (!message.isNullOrEmpty()) {
                    uiOperations.renderToastGivenString(this, message)
                }
                assignData(data)
                disableEdit()
            }
        }
    }

    /**
     * Each field is overwritten only when the server value is non-empty; otherwise the current
     * text stays. The phone is applied only when both the country code and the number are present.
     */
    private fun assignData(data: GetProfileResponseGetProfileDTO) {
        if (!data.data?.avatar.isNullOrEmpty()) {
            Glide.with(this).load(data.data?.avatar)
                .into(findViewById<CircularImageView>(R.id.user_image_profile))
            // Persists the avatar URL through the view model after loading it into the image view
            // with Glide.
            viewModel.saveProfileImage(this, data.data?.avatar!!)
        }

        if (!data.data?.name.isNullOrEmpty()) {
            findViewById<AppCompatEditText>(R.id.yourName_editText_profile).setText(data.data?.name)
            viewModel.saveUserName(this, data.data?.name!!)
        }

        if (!data.data?.email.isNullOrEmpty()) {
            findViewById<AppCompatEditText>(R.id.email_editText_profile).setText(data.data?.email)
        }

        if (!data.data?.phoneCountryCode.isNullOrEmpty() && !data.data?.phoneNumber.isNullOrEmpty()) {
            findViewById<AppCompatEditText>(R.id.phone_editText_profile).setText(data.data?.phoneNumber)
            // The code string is parsed with toInt, so "20" selects the country for code 20; a
            // non-numeric code throws NumberFormatException.
            findViewById<CountryCodePicker>(R.id.ccp_profile).setCountryForPhoneCode(data.data?.phoneCountryCode!!.toInt())
            viewModel.saveFullPhoneNumber(
                this,
                data.data?.phoneCountryCode!!,
                data.data?.phoneNumber!!
            )
        }

    }


    private fun handleEditBtn() {
        findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.editTxt).visibility = View.VISIBLE
        findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.editTxt).setOnClickListener {
            // Same 500 ms debounce as the camera icon, using the shared mLastClickTime.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) return@setOnClickListener
            mLastClickTime = SystemClock.elapsedRealtime()
            val btnvalue = findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.editTxt).text
            // The button's label is the mode state. The "edit" text opens the form, the "save"
            // text submits it, and any other text does nothing.
            if (btnvalue == resources.getString(R.string.edit)) {
                enableEdit()
            } else if (btnvalue == resources.getString(R.string.save)) {
                postProfile()
            }
        }
    }

    /**
     * Shows the field underline views, makes the fields editable, shows the country picker instead
     * of the verify label, and hides the document and payment rows. The label becomes "save" in
     * yellow.
     */
    private fun enableEdit() {
        findViewById<View>(R.id.phone_view).visibility = View.VISIBLE
        findViewById<View>(R.id.email_view).visibility = View.VISIBLE
        findViewById<View>(R.id.name_view).visibility = View.VISIBLE
        findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.editTxt).text =
            resources.getString(R.string.save)
        findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.editTxt)
            .setTextColor(ContextCompat.getColor(this, R.color.status_yellow))

        findViewById<AppCompatEditText>(R.id.yourName_editText_profile).isEnabled = true
        findViewById<AppCompatEditText>(R.id.email_editText_profile).isEnabled = true
        findViewById<Spinner>(R.id.gender_spinner_profile).isEnabled = true
        findViewById<AppCompatEditText>(R.id.phone_editText_profile).isEnabled = true

        findViewById<CountryCodePicker>(R.id.ccp_profile).visibility = View.VISIBLE
        findViewById<TextView>(R.id.verify_phone_profle).visibility = View.GONE

        findViewById<TextView>(R.id.vehicleDocuments).visibility = View.GONE
        findViewById<TextView>(R.id.change_vDocs_profle).visibility = View.GONE

        findViewById<TextView>(R.id.personalDocuments).visibility = View.GONE
        findViewById<TextView>(R.id.change_personalDocs_profle).visibility = View.GONE

        findViewById<TextView>(R.id.paymentAccount).visibility = View.GONE
        findViewById<TextView>(R.id.change_paymentAccount_profle).visibility = View.GONE

        findViewById<ImageView>(R.id.camera_icon_profile).isEnabled = true
        findViewById<ImageView>(R.id.camera_icon_profile).visibility = View.VISIBLE

        // Attached on every entry into edit mode; each call replaces the icon's previous click
        // listener.
        handleImagePicker()

        findViewById<SearchableSpinner>(R.id.countries_spinner).isEnabled = true
        findViewById<SearchableSpinner>(R.id.cities_spinner).isEnabled = true
    }

    /**
     * Reverses enableEdit and sets the label back to "edit" in orange.
     */
    private fun disableEdit() {
        findViewById<View>(R.id.phone_view).visibility = View.INVISIBLE
        findViewById<View>(R.id.email_view).visibility = View.INVISIBLE
        findViewById<View>(R.id.name_view).visibility = View.INVISIBLE
        findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.editTxt).text = resources.getString(R.string.edit)
        findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.editTxt)
            .setTextColor(ContextCompat.getColor(this, R.color.orangeColor))

        findViewById<AppCompatEditText>(R.id.yourName_editText_profile).isEnabled = false
        findViewById<AppCompatEditText>(R.id.email_editText_profile).isEnabled = false
        findViewById<Spinner>(R.id.gender_spinner_profile).isEnabled = false
        findViewById<AppCompatEditText>(R.id.phone_editText_profile).isEnabled = false

        findViewById<CountryCodePicker>(R.id.ccp_profile).visibility = View.GONE
        findViewById<TextView>(R.id.verify_phone_profle).visibility = View.VISIBLE

        findViewById<TextView>(R.id.vehicleDocuments).visibility = View.VISIBLE
        findViewById<TextView>(R.id.change_vDocs_profle).visibility = View.VISIBLE

        findViewById<TextView>(R.id.personalDocuments).visibility = View.VISIBLE
        findViewById<TextView>(R.id.change_personalDocs_profle).visibility = View.VISIBLE

        findViewById<TextView>(R.id.paymentAccount).visibility = View.VISIBLE
        findViewById<TextView>(R.id.change_paymentAccount_profle).visibility = View.VISIBLE

        // Hiding and disabling the camera icon keeps the listener set by handleImagePicker from
        // firing in view mode.
        findViewById<ImageView>(R.id.camera_icon_profile).visibility = View.GONE
        findViewById<ImageView>(R.id.camera_icon_profile).isEnabled = false
    }

    private fun handleImagePicker() {
        findViewById<ImageView>(R.id.camera_icon_profile).setOnClickListener {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) return@setOnClickListener
            mLastClickTime = SystemClock.elapsedRealtime()
            // Crops, compresses to about 1024 KB and limits the image to 1080x1080 pixels. The
            // result comes back through onActivityResult.
            ImagePicker.with(this)
                .crop()
                .compress(1024)
                .maxResultSize(1080, 1080)
                .start()
        }
    }

    /**
     * Any RESULT_OK result is treated as a picked image; requestCode is not checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val uri = data?.data
            // The preview updates at once, but the file is uploaded only on the next save.
            findViewById<CircularImageView>(R.id.user_image_profile).setImageURI(uri)
            val filepath = FileUtil.getFilePath(this, uri)
            // A null path from FileUtil throws here, through the force-unwrap.
            val file = File(filepath!!)
            profileImageFile = file

        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Both branches build the same text parts from the current form; they differ only in the
     * avatar part and the view model method called. If validation fails, isValidInput has already
     * shown a toast and nothing is sent.
     */
    private fun postProfile() {
        if (connection.isInternetAvailable(this)) {
            if (isValidInput()) {
                if (profileImageFile != null) {
                    val imagefilename = profileImageFile!!.name.toString()
                    val imagepart = MultipartBody.Part.createFormData(
                        "avatar",
                        imagefilename,
                        RequestBody.create("image/*".toMediaTypeOrNull(), profileImageFile!!)
                    )
                    val authorization = viewModel.getAuthorizationFromRepo(this)
                    val name = RequestBody.create(
                        "text/plain".toMediaTypeOrNull(),
                        findViewById<AppCompatEditText>(R.id.yourName_editText_profile).text.toString()
                    )

                    val email = RequestBody.create(
                        "text/plain".toMediaTypeOrNull(),
                        findViewById<AppCompatEditText>(R.id.email_editText_profile).text.toString()
                    )
                    val countryCodePicker = findViewById<CountryCodePicker>(R.id.ccp_profile)
                    val phoneCountryCode = RequestBody.create(
                        "text/plain".toMediaTypeOrNull(), countryCodePicker.selectedCountryCode
                    )
                    // fullNumber holds the country code followed by the national number, so
                    // removing the selected code leaves the national part. Example: code "20" and
                    // fullNumber "201001234567" give "1001234567".
                    var fullPhoneNumber = countryCodePicker.fullNumber
                    val selectedcountrycode = countryCodePicker.selectedCountryCode
                    fullPhoneNumber = fullPhoneNumber.removePrefix(selectedcountrycode)
                    val phoneNumber = RequestBody.create(
                        "text/plain".toMediaTypeOrNull(), fullPhoneNumber
                    )
                    // Both the stored authorization and the returned LiveData are force-unwrapped,
                    // so a null from either throws.
                    viewModel.updateProfileWithImage(
                        authorization!!,
                        this,
                        name,
                        email,
                        phoneCountryCode,
                        phoneNumber,
                        imagepart
                    )!!.observe(this, Observer { resource ->
                        processResponse(resource)
                    })
                } else {
                    val authorization = viewModel.getAuthorizationFromRepo(this)
                    val name = RequestBody.create(
                        "text/plain".toMediaTypeOrNull(),
                        findViewById<AppCompatEditText>(R.id.yourName_editText_profile).text.toString()
                    )

                    val email = RequestBody.create(
                        "text/plain".toMediaTypeOrNull(),
                        findViewById<AppCompatEditText>(R.id.email_editText_profile).text.toString()
                    )

                    val countryCodePicker = findViewById<CountryCodePicker>(R.id.ccp_profile)
                    val phoneCountryCode = RequestBody.create(
                        "text/plain".toMediaTypeOrNull(), countryCodePicker.selectedCountryCode
                    )
                    // Same prefix removal as in the image branch, so both requests send the
                    // national number on its own.
                    var fullPhoneNumber = countryCodePicker.fullNumber
                    val selectedcountrycode = countryCodePicker.selectedCountryCode
                    fullPhoneNumber = fullPhoneNumber.removePrefix(selectedcountrycode)
                    val phoneNumber = RequestBody.create(
                        "text/plain".toMediaTypeOrNull(), fullPhoneNumber
                    )

                    // Its response reaches processResponse just like the profile fetch, so a
                    // "success" status refills the form and leaves edit mode.
                    viewModel.updateProfileWithoutImage(
                        authorization!!, this, name, email, phoneCountryCode, phoneNumber
                    )!!.observe(this, Observer { resource ->
                        processResponse(resource)
                    })
                }
            }
        } else {
            // An offline save leaves the form in edit mode with the "save" label, so the user can
            // try again.
            Utils.hideLoadingDialog()
            uiOperations.renderToast(this, R.string.No_Internet_Connection)
        }
    }

    /**
     * Checks run in order: name, then email, then phone. Only the first failure shows a toast, and
     * later fields are not checked.
     */
    private fun isValidInput(): Boolean {
        if (findViewById<AppCompatEditText>(R.id.yourName_editText_profile).text.isNullOrEmpty()
            || findViewById<AppCompatEditText>(R.id.yourName_editText_profile).text.toString().length < userNameMinCharacterLength
        ) {
            uiOperations.renderToast(this, R.string.name_validate)
            return false
        } else if (findViewById<AppCompatEditText>(R.id.email_editText_profile).text.isNullOrEmpty()
            || !Patterns.EMAIL_ADDRESS.matcher(findViewById<AppCompatEditText>(R.id.email_editText_profile).text.toString())
                .matches()
        ) {
            uiOperations.renderToast(this, R.string.enter_valid_email)
            return false
        } else if (!findViewById<CountryCodePicker>(R.id.ccp_profile).isValidFullNumber) {
            uiOperations.renderToast(this, R.string.phone_validate)
            return false
        }
        return true
    }

}
