/*
 * Combines two jobs: reading and writing single session keys through SharedPrefrencesHelper, and
 * starting server calls through ApiService. Each call method builds its request body, if any, then
 * hands the Rx observable and one LiveData field to load, which registers the subscription in
 * disposables and returns that same field. Overlapping calls of one method therefore write into
 * one LiveData in whatever order their results arrive. Readers and writers of a preference are
 * paired only by their key strings, so a key renamed in one must be renamed in its partner.
 */
package com.alvilor.handydelivery.data.repository.home

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.cometchat.pro.core.CometChat
import com.cometchat.pro.exceptions.CometChatException
import com.cometchat.pro.models.User
import com.alvilor.handydelivery.common.api.ApiService
import com.alvilor.handydelivery.common.api.DaggerApiComponent
import com.alvilor.handydelivery.common.api.Resource
import com.alvilor.handydelivery.data.model.ChangeLanguageResponse
import com.alvilor.handydelivery.data.model.ChangeNotificationModel
import com.alvilor.handydelivery.data.model.LogoutResponse
import com.alvilor.handydelivery.data.model.approval_status.ApprovalStatusResponseApprovalStatusDTO
import com.alvilor.handydelivery.data.model.driver_balance.DriverBalanceResponseDriverBalanceDTO
import com.alvilor.handydelivery.data.model.locationData.LocationData
import com.alvilor.handydelivery.data.model.order_details.OrderDetailsModel
import com.alvilor.handydelivery.data.model.profile.GetProfileResponseGetProfileDTO
import com.alvilor.handydelivery.data.shared.DaggerSharedPrefrencesHelperComponent
import com.alvilor.handydelivery.data.shared.SharedPrefrencesHelper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

/**
 * Home, settings and the location service read the stored session here, and run the home calls,
 * each publishing loading, success or error through its own reused LiveData.
 */
class HomeActivityRepository {

    /**
     * Holds every subscription started by load, across all call methods, until clean runs.
     */
    var disposables = CompositeDisposable()
    /**
     * Each LiveData below belongs to one call method and is never replaced here, so an observer
     * attached to it once also sees later requests of that method.
     */
    var logoutResponseLiveData = MutableLiveData<Resource<LogoutResponse>>()
    var acceptOrderResponseLiveData = MutableLiveData<Resource<OrderDetailsModel>>()
    var getProfileResponseLiveData = MutableLiveData<Resource<GetProfileResponseGetProfileDTO>>()
    var approvalStatusResponseLiveData = MutableLiveData<Resource<ApprovalStatusResponseApprovalStatusDTO>>()
    var changeLanguageResponseLiveData = MutableLiveData<Resource<ChangeLanguageResponse>>()
    var driverBalanceResponseLiveData = MutableLiveData<Resource<DriverBalanceResponseDriverBalanceDTO>>()
    var notificationStatusResponseLiveData = MutableLiveData<Resource<ChangeNotificationModel>>()

    @Inject
    lateinit var apiService: ApiService

    @Inject
    lateinit var sharedPrefrencesHelper: SharedPrefrencesHelper

    /**
     * The module creates this class with a plain constructor call and no field injection runs, so
     * init fetches both dependencies from new Dagger components itself.
     */
    init {
        apiService = DaggerApiComponent.create().apiService
        sharedPrefrencesHelper = DaggerSharedPrefrencesHelperComponent.create().sharedPrefrencesHelper
    }

    /**
     * Subscribes on io and publishes on the main thread; call it from the main thread, because the
     * loading value is set there.
     */
    private fun <T> load(observable: Observable<T>, liveData: MutableLiveData<Resource<T>>): MutableLiveData<Resource<T>> {
        // Being in disposables lets clean cancel the request; once disposed, neither success nor
        // error arrives, so the LiveData stays at loading.
        disposables.add(
            observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { liveData.value = Resource.loading() }
                .subscribe(
                    { liveData.value = Resource.success(it) },
                    { liveData.value = Resource.error(it) }
                )
        )
        return liveData
    }

    /**
     * Ends the session on the server only; the local copy is cleared separately by logout.
     */
    fun logoutFromServer(authorization: String, language: String): MutableLiveData<Resource<LogoutResponse>> {
        return load(apiService.logout(authorization, language), logoutResponseLiveData)
    }

    fun acceptOrder(authorization: String, orderId: Int, language: String): MutableLiveData<Resource<OrderDetailsModel>> {
        // Body example: orderId 42 is sent as {"order_id": 42}.
        val body = mapOf<String, Int>("order_id" to orderId)
        return load(apiService.acceptOrder(authorization, language, body), acceptOrderResponseLiveData)
    }

    fun getProfileResponse(authorization: String, language: String): MutableLiveData<Resource<GetProfileResponseGetProfileDTO>> {
        return load(apiService.getProfile(authorization, language), getProfileResponseLiveData)
    }

    fun getApprovalStatusResponse(authorization: String, language: String): MutableLiveData<Resource<ApprovalStatusResponseApprovalStatusDTO>> {
        return load(apiService.approvalStatus(authorization, language), approvalStatusResponseLiveData)
    }

    /**
     * Sends the new code as {"code": languageCode}; storing and applying it is left to the caller.
     */
    fun changeLanguage(authorization: String, language: String, languageCode: String): MutableLiveData<Resource<ChangeLanguageResponse>> {
        val body = mapOf<String, String>("code" to languageCode)
        return load(apiService.changeLanguage(authorization, language, body), changeLanguageResponseLiveData)
    }

    /**
     * subUrl takes the place of the language the other calls pass; values in the form of
     * Utils.getCurrentSubUrl look like "ar/".
     */
    fun getDriverBalanceResponse(authorization: String, subUrl: String): MutableLiveData<Resource<DriverBalanceResponseDriverBalanceDTO>> {
        return load(apiService.getDriverBalance(authorization, subUrl), driverBalanceResponseLiveData)
    }

    /**
     * status is 1 to allow push notifications and 0 to stop them.
     */
    fun updateNotificationStatus(authorization: String, status: Int): MutableLiveData<Resource<ChangeNotificationModel>> {
        // Tells only the server; the local flag read by getNotificationStatus is changed by
        // setNotificationStatus.
        val body = mapOf<String, Int>("allow_push_notification" to status)
        return load(apiService.updateNotificationStatus(authorization, body), notificationStatusResponseLiveData)
    }

    /**
     * The helper returns "" for a missing key, so before login this is "" rather than null.
     */
    fun getAuthorization(context: Context): String {
        return sharedPrefrencesHelper.getValueString(context, "authorization")
    }

    /**
     * Declared nullable, yet the helper never returns null, so a missing id comes back as ""; the
     * same holds for the other String? getters.
     */
    fun getUserId(context: Context): String? {
        return sharedPrefrencesHelper.getValueString(context, "id_key")
    }

    fun getServiceProviderId(context: Context): String? {
        return sharedPrefrencesHelper.getValueString(context, "provider_id")
    }

    /**
     * Used with the provider id and user id to build the driver's database path in
     * LocationTracker.
     */
    fun getUserCityId(context: Context): String? {
        return sharedPrefrencesHelper.getValueString(context, "city_key")
    }

    fun getFullName(context: Context): String? {
        return sharedPrefrencesHelper.getValueString(context, "name_key")
    }

    /**
     * The service provider's name, saved at login.
     */
    fun getCompanyName(context: Context): String {
        return sharedPrefrencesHelper.getValueString(context, "provider_key")
    }

    fun getCountryCode(context: Context): String {
        return sharedPrefrencesHelper.getValueString(context, "country_code_key")
    }

    fun getPhoneNumber(context: Context): String {
        return sharedPrefrencesHelper.getValueString(context, "phone_number_key")
    }

    fun getPictureThumb(context: Context): String? {
        return sharedPrefrencesHelper.getValueString(context, "picture_thumb_key")
    }

    /**
     * Reads CHAT_LOGIN_SUCCESS or CHAT_LOGIN_FAILED as stored by setUpChat, or "" before any
     * attempt or after logout.
     */
    fun getChatLoginStatus(context: Context): String {
        return sharedPrefrencesHelper.getValueString(context, "chat_login_status_key")
    }

    /**
     * Writes the same key getDriverStatus reads; the value is stored as given, unchecked.
     */
    fun setDriverStatus(context: Context, driverStatus: String) {
        sharedPrefrencesHelper.save(context, "driver_status_key", driverStatus)
    }

    fun getDriverStatus(context: Context): String? {
        return sharedPrefrencesHelper.getValueString(context, "driver_status_key")
    }

    /**
     * True until setFirstRun stores false.
     */
    fun getFirstRun(context: Context): Boolean? {
        return sharedPrefrencesHelper.getValueBoolean(context, "first_run_key", true)
    }

    fun setFirstRun(context: Context, value: Boolean) {
        // After false is stored, getFirstRun returns false until logout clears the file, when it
        // reads true again.
        sharedPrefrencesHelper.save(context, "first_run_key", value)
    }

    /**
     * Set by the profile screen after a saved change.
     */
    fun getProfileChangeStatus(context: Context): Boolean {
        // Nothing in this class writes profile_changed; unset, it reads false.
        return sharedPrefrencesHelper.getValueBoolean(context, "profile_changed", false)
    }

    fun getNotificationStatus(context: Context): Boolean? {
        // Unset, this reads false, so push notifications count as off until a value is stored.
        return sharedPrefrencesHelper.getValueBoolean(context, "notification_status", false)
    }

    fun setNotificationStatus(context: Context, status: Boolean) {
        sharedPrefrencesHelper.save(context, "notification_status", status)
    }

    /**
     * Each value is its own edit with its own apply; LocationTracker later reads them back through
     * getLocationData.
     */
    fun saveLocationData(context: Context, locationData: LocationData) {
        sharedPrefrencesHelper.save(context, "lat_key", locationData.lat)
        sharedPrefrencesHelper.save(context, "lng_key", locationData.lng)
        sharedPrefrencesHelper.save(context, "bearing_key", locationData.bearing)
    }

    fun getLocationData(context: Context): LocationData {
        // Before any save, all three keys read "", giving LocationData("", "", "").
        return LocationData(
            sharedPrefrencesHelper.getValueString(context, "lat_key"),
            sharedPrefrencesHelper.getValueString(context, "lng_key"),
            sharedPrefrencesHelper.getValueString(context, "bearing_key")
        )
    }

    /**
     * Clears the whole stored session.
     */
    fun logout(context: Context) {
        // Removes language_key too, so getLanguage reads "en" afterwards even for a user who chose
        // "ar".
        sharedPrefrencesHelper.clearSharedPreference(context)
    }

    /**
     * Logs the user in to chat and then sets the chat name and avatar. The result is stored under
     * chat_login_status_key as CHAT_LOGIN_SUCCESS or CHAT_LOGIN_FAILED.
     */
    fun setUpChat(userId: String, userName: String, userImage: String, context: Context) {
        // Login and the profile update finish in callbacks after this method returns, so
        // getChatLoginStatus read right after still shows the earlier value.
        CometChat.login(userId, "YOUR_COMETCHAT_AUTH_KEY", object : CometChat.CallbackListener<User>() {
            override fun onSuccess(loggedInUser: User?) {
                // Success is stored before the profile update, so it stays CHAT_LOGIN_SUCCESS even
                // if updateUser fails.
                sharedPrefrencesHelper.save(context, "chat_login_status_key", "CHAT_LOGIN_SUCCESS")
                // Only uid, name and avatar are set on the User sent for update.
                val user = User()
                user.uid = userId
                user.name = userName
                user.avatar = userImage
                CometChat.updateUser(user, "YOUR_COMETCHAT_API_KEY", object : CometChat.CallbackListener<User>() {
                    // The update's outcome changes neither the stored status nor anything else
                    // here.
                    override fun onSuccess(p0: User?) {
                    }

                    override fun onError(p0: CometChatException?) {
                    }
                })
            }

            // A null exception logs as "null" through the safe call.
            override fun onError(exception: CometChatException?) {
                Log.d("LoginUser", "Login failed with exception: ${exception?.message}")
                sharedPrefrencesHelper.save(context, "chat_login_status_key", "CHAT_LOGIN_FAILED")
            }
        })
    }

    /**
     * clear disposes pending requests but keeps the container usable for later requests.
     */
    fun clean() {
        // The LiveData fields keep their last values after this.
        disposables.clear()
    }
}
