/*
 * Handles login-screen data: login, continue-as-driver and countries/cities requests through
 * ApiService, storage of the signed-in user's profile through SharedPrefrencesHelper, and
 * CometChat sign-in. Each network method subscribes on the IO scheduler, delivers on the main
 * thread, and writes loading, then success or error, into its own LiveData field, which it then
 * returns. Repeated calls reuse that same LiveData. All subscriptions gather in disposables until
 * clean() clears them. The chat sign-in result is not returned; it is saved as a status string in
 * preferences.
 */
package com.alvilor.handydelivery.data.repository.authentication.login

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.cometchat.pro.core.CometChat
import com.cometchat.pro.exceptions.CometChatException
import com.cometchat.pro.models.User
import com.alvilor.handydelivery.common.api.ApiService
import com.alvilor.handydelivery.common.api.DaggerApiComponent
import com.alvilor.handydelivery.common.api.Resource
import com.alvilor.handydelivery.data.model.CountriesCitiesModel
import com.alvilor.handydelivery.data.model.LoginRequest
import com.alvilor.handydelivery.data.model.LoginResponse
import com.alvilor.handydelivery.data.model.continueAsDriver.ContinueAsDriver
import com.alvilor.handydelivery.data.shared.DaggerSharedPrefrencesHelperComponent
import com.alvilor.handydelivery.data.shared.SharedPrefrencesHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class LoginRepository {

    var disposables = CompositeDisposable()
    /**
     * Every call to a LiveData's method shares that LiveData, so a newer request's states replace
     * an older one's.
     */
    var loginResponseLiveData: MutableLiveData<Resource<LoginResponse>>? = MutableLiveData()
    var continueAsDriverResponseLiveData: MutableLiveData<Resource<ContinueAsDriver>>? = MutableLiveData()
    var countriesCitiesLiveData: MutableLiveData<Resource<List<CountriesCitiesModel>>>? = MutableLiveData()

    @Inject
    lateinit var apiService: ApiService

    @Inject
    lateinit var sharedPrefrencesHelper: SharedPrefrencesHelper

    init {
        val service = DaggerApiComponent.create()
        apiService = service.apiService

        val sharedPrefrencesHelperComponent = DaggerSharedPrefrencesHelperComponent.create()
        sharedPrefrencesHelper = sharedPrefrencesHelperComponent.sharedPrefrencesHelper
    }

    /**
     * Like the other request methods, this must run on the main thread, because doOnSubscribe sets
     * the LiveData value on the subscribing thread.
     */
    fun getCountriesCities(subUrl: String): MutableLiveData<Resource<List<CountriesCitiesModel>>>? {
        disposables.add(
            apiService.getCountriesCities(subUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { countriesCitiesLiveData?.value = Resource.loading() }
                .subscribe(
                    {
                        countriesCitiesLiveData?.value = Resource.success(it)
                    },
                    {
                        countriesCitiesLiveData?.value = Resource.error(it)
                    }
                )
        )

        return countriesCitiesLiveData
    }

    fun getLoginResponse(
        req: String,
        loginRequest: LoginRequest,
        language: String
    ): MutableLiveData<Resource<LoginResponse>>? {
        // ApiService.login receives req, language, then the body, which differs from this method's
        // parameter order.
        disposables.add(
            apiService.login(req, language, loginRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loginResponseLiveData?.value = Resource.loading() }
                .subscribe(
                    { response ->
                        loginResponseLiveData?.value = Resource.success(response)
                    },
                    { e ->
                        loginResponseLiveData?.value = Resource.error(e)
                    }
                )
        )

        return loginResponseLiveData
    }

    fun getContinueAsDriverResponse(
        authorization: String,
        cityId: String,
        subUrl: String
    ): MutableLiveData<Resource<ContinueAsDriver>>? {
        disposables.add(
            apiService.continueAsDriver(authorization, cityId, subUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { continueAsDriverResponseLiveData?.value = Resource.loading() }
                .subscribe(
                    { driver ->
                        continueAsDriverResponseLiveData?.value = Resource.success(driver)
                    },
                    { e ->
                        continueAsDriverResponseLiveData?.value = Resource.error(e)
                    }
                )
        )

        return continueAsDriverResponseLiveData
    }

    /**
     * Writes each value under a fixed preference key, and reading a value back needs the same key
     * string. serviceProviderName goes under provider_key and serviceProviderId under provider_id.
     */
    fun saveUserData(
        context: Context,
        authorization: String,
        name: String,
        phoneCode: String,
        phoneNumber: String,
        avatar: String,
        userId: String,
        cityId: String,
        allowNotification: Boolean,
        serviceProviderId: String,
        serviceProviderName: String,
        userLanguageCode: String
    ) {
        sharedPrefrencesHelper.save(context, "authorization", authorization)
        sharedPrefrencesHelper.save(context, "name_key", name)
        sharedPrefrencesHelper.save(context, "country_code_key", phoneCode)
        sharedPrefrencesHelper.save(context, "phone_number_key", phoneNumber)
        sharedPrefrencesHelper.save(context, "picture_thumb_key", avatar)
        sharedPrefrencesHelper.save(context, "id_key", userId)
        sharedPrefrencesHelper.save(context, "city_key", cityId)
        // This is the only Boolean value stored here.
        sharedPrefrencesHelper.save(context, "notification_status", allowNotification)
        sharedPrefrencesHelper.save(context, "provider_key", serviceProviderName)
        sharedPrefrencesHelper.save(context, "provider_id", serviceProviderId)
        sharedPrefrencesHelper.save(context, "language_key", userLanguageCode)
    }

    fun loginChatUser(id: String, context: Context) {
        // Skips sign-in when CometChat already has a logged-in user, in which case the stored chat
        // status is left unchanged.
        if (CometChat.getLoggedInUser() == null) {
            // The outcome arrives through this callback, which records CHAT_LOGIN_SUCCESS or
            // CHAT_LOGIN_FAILED in preferences.
            CometChat.login(id, "YOUR_COMETCHAT_AUTH_KEY", object : CometChat.CallbackListener<User>() {
                override fun onSuccess(user: User?) {
                    Log.d("LoginUser", "Login Successful : ${user?.toString()}")
                    saveChatLoginStatus(context, "CHAT_LOGIN_SUCCESS")
                }

                override fun onError(exception: CometChatException?) {
                    Log.d("LoginUser", "Login failed with exception: ${exception?.message}")
                    saveChatLoginStatus(context, "CHAT_LOGIN_FAILED")
                }
            })
        }
    }

    /**
     * Both CometChat callbacks write through this method, and it can also be called directly to
     * set chat_login_status_key.
     */
    fun saveChatLoginStatus(context: Context, chatLoginStatus: String) {
        sharedPrefrencesHelper.save(context, "chat_login_status_key", chatLoginStatus)
    }

    /**
     * Returns whatever the helper holds under fire_base_token_key; nothing in this class writes
     * that key.
     */
    fun getFirebaseToken(context: Context): String {
        return sharedPrefrencesHelper.getValueString(context, "fire_base_token_key")
    }

    /**
     * Cancels outstanding requests without closing disposables, so the repository can still issue
     * new ones afterwards.
     */
    fun clean() {
        disposables.clear()
    }
}
