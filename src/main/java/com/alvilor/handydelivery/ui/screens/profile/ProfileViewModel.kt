/*
 * Forwards the profile screen's requests to two repositories and returns what they return. For
 * network calls it returns the repository's MutableLiveData of Resource, and for local saves it
 * returns nothing. Context is never passed to those network calls; it is turned into the language
 * or sub URL that each one needs. Only ProfileRepository is cleaned when the ViewModel is
 * destroyed.
 */
package com.alvilor.handydelivery.ui.screens.profile

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.alvilor.handydelivery.common.api.Resource
import com.alvilor.handydelivery.common.utils.Utils
import com.alvilor.handydelivery.data.model.CountriesCitiesModel
import com.alvilor.handydelivery.data.model.profile.GetProfileResponseGetProfileDTO
import com.alvilor.handydelivery.data.model.profile.verify_phone.VerifyPhoneResponseVerifyPhoneDTO
import com.alvilor.handydelivery.data.repository.home.DaggerHomeActivityRepositoryComponent
import com.alvilor.handydelivery.data.repository.home.HomeActivityRepository
import com.alvilor.handydelivery.data.repository.profile.DaggerProfileRepositoryComponent
import com.alvilor.handydelivery.data.repository.profile.ProfileRepository

import javax.inject.Inject

import okhttp3.MultipartBody
import okhttp3.RequestBody

class ProfileViewModel : ViewModel() {
    @Inject
    lateinit var mRepository: ProfileRepository
    @Inject
    lateinit var homeActivityRepository: HomeActivityRepository

    /**
     * Both lateinit fields are assigned here from newly created Dagger components, so each
     * ViewModel instance owns its own repository objects and they are set before any method can be
     * called.
     */
    init {
        mRepository = DaggerProfileRepositoryComponent.create().getProfileRepository()
        homeActivityRepository = DaggerHomeActivityRepositoryComponent.create().getHomeActivityRepository()
    }

    /**
     * Takes the sub URL from Utils.getCurrentSubUrl, not a language code, and hands back the
     * repository's LiveData for the caller to observe.
     */
    fun getCountriesCities(context: Context): MutableLiveData<Resource<List<CountriesCitiesModel>>> {
        return mRepository.getCountriesCities(Utils.getCurrentSubUrl(context))
    }

    /**
     * Profile calls send the language from Utils.getCurrentLangUtil along with the authorization
     * string.
     */
    fun getProfileResponseFromRepo(authorization: String, context: Context): MutableLiveData<Resource<GetProfileResponseGetProfileDTO>>{
        return mRepository.getProfileResponse(authorization, Utils.getCurrentLangUtil(context))
    }
    fun getAuthorizationFromRepo(context: Context):String?{
        return homeActivityRepository.getAuthorization(context)
    }
    /**
     * The caller builds every text field as a RequestBody and the image as a multipart part; the
     * variant below sends the same text fields without the image part.
     */
    fun updateProfileWithImage(authorization: String,context: Context, name: RequestBody, email: RequestBody, phoneCode: RequestBody, phoneNumber: RequestBody, profileImage: MultipartBody.Part): MutableLiveData<Resource<GetProfileResponseGetProfileDTO>>{
        return mRepository.updateProfileWithImage(authorization,Utils.getCurrentLangUtil(context),name,email,phoneCode,phoneNumber,profileImage)
    }

    fun updateProfileWithoutImage(authorization: String,context: Context, name: RequestBody, email: RequestBody, phoneCode: RequestBody, phoneNumber: RequestBody): MutableLiveData<Resource<GetProfileResponseGetProfileDTO>>{
        return mRepository.updateProfileWithoutImage(authorization,Utils.getCurrentLangUtil(context),name,email,phoneCode,phoneNumber)
    }

    /**
     * Like getCountriesCities, this passes the sub URL rather than the language.
     */
    fun getVerifyPhoneResponseFromRepo(authorization: String, context: Context): MutableLiveData<Resource<VerifyPhoneResponseVerifyPhoneDTO>>{
        return mRepository.getVerifyPhoneResponse(authorization,Utils.getCurrentSubUrl(context))
    }
    /**
     * This and the save methods below pass the context through so that the repository can store
     * the value on the device.
     */
    fun saveProfileImage(context: Context,image: String){
        mRepository.saveProfileImage(context,image)
    }
    fun saveProfileChangeStatus(context: Context){
        mRepository.saveProfileChangeStatus(context)
    }
    fun saveUserName(context: Context,name:String){
        mRepository.saveUserName(context,name)
    }
    fun saveUserCityId(context: Context,cityId:String){
        mRepository.saveUserCityId(context,cityId)
    }
    fun saveFullPhoneNumber(context: Context,country_code:String,phone_number:String){
        mRepository.saveFullPhoneNumber(context,country_code,phone_number)
    }
    /**
     * Takes no context and only relays the id, name and avatar to the repository.
     */
    fun updateChatUser(id:String,name:String,avatar:String){
        mRepository.updateChatUser(id,name,avatar)
    }

    fun getUserId(context: Context):String?{
        return homeActivityRepository.getUserId(context)
    }
    /**
     * Lets ProfileRepository release its resources when the ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        mRepository.clean()
    }
}
