/*
 * Passes the login screen's requests to one repository and returns its LiveData of Resource
 * unchanged, so the screen observes the results. The login call reads the current language from
 * the passed Context, while the countries and continue-as-driver calls read the sub URL. The
 * Context is used only during each call and is never stored. The other methods pass user data,
 * chat login and token lookups straight through, and onCleared calls the repository's clean step
 * when the ViewModel is discarded.
 */
package com.alvilor.handydelivery.ui.screens.authentication.login

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.alvilor.handydelivery.common.api.Resource
import com.alvilor.handydelivery.common.utils.Utils
import com.alvilor.handydelivery.data.model.CountriesCitiesModel
import com.alvilor.handydelivery.data.model.LoginRequest
import com.alvilor.handydelivery.data.model.LoginResponse
import com.alvilor.handydelivery.data.model.continueAsDriver.ContinueAsDriver
import com.alvilor.handydelivery.data.repository.authentication.login.DaggerLoginRepositoryComponent
import com.alvilor.handydelivery.data.repository.authentication.login.LoginRepository

import javax.inject.Inject

class LoginViewModel : ViewModel() {

    /**
     * Set by its initializer from a newly created component each time the ViewModel is
     * constructed; the `!!` throws there if the component returns null.
     */
    @Inject
    @JvmField
    var mRepository: LoginRepository =


        DaggerLoginRepositoryComponent.create().getLoginRepository()!!


    fun getLoginResponseFromRep(req: String, loginRequest: LoginRequest, context: Context): MutableLiveData<Resource<LoginResponse>>{
        // The language goes into the login request, and a null repository result throws at the
        // `!!`.
        var lang = Utils.getCurrentLangUtil(context)
        return mRepository.getLoginResponse(req, loginRequest, lang)!!
    }

    fun getCountriesCities(context: Context): MutableLiveData<Resource<List<CountriesCitiesModel>>> {
        // Uses the sub URL from the Context rather than the language, unlike the login call.
        return mRepository.getCountriesCities(Utils.getCurrentSubUrl(context))!!
    }

    fun saveUserData(context: Context, authorization: String, name: String,
                     phoneCode: String, phoneNumber: String, avatar: String,
                     userId: String, cityId: String, allowNotification: Boolean,
                     serviceProviderId: String, serviceProviderName: String, userLanguageCode: String) {
        mRepository.saveUserData(
            context, authorization, name, phoneCode, phoneNumber, avatar,
            userId, cityId, allowNotification, serviceProviderId, serviceProviderName, userLanguageCode
        )
    }

    fun loginChatUser(id: String, context: Context) {
        mRepository.loginChatUser(id, context)
    }

    fun getFirebaseToken(context: Context): String {
        return mRepository.getFirebaseToken(context)
    }

    fun getContinueAsDriver(token: String, cityId: String, context: Context): MutableLiveData<Resource<ContinueAsDriver>> {
        return mRepository.getContinueAsDriverResponse(token, cityId, Utils.getCurrentSubUrl(context))!!
    }

    override fun onCleared() {
        super.onCleared()
       // Runs when this ViewModel is discarded.
       mRepository.clean()
    }
}
