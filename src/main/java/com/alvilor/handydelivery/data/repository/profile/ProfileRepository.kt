/*
 * Wraps the profile endpoints as observable request states and writes profile fields to shared
 * preferences. Each request method starts an Rx call on the IO scheduler and moves results to the
 * main thread. It then pushes loading, then success or error, into a LiveData held by this
 * instance, and returns that same LiveData right away. Repeated calls therefore reuse one LiveData
 * per request kind, and both update methods share postProfileResponseLiveData. Every subscription
 * goes into disposables so that clean() can cancel pending work.
 */
package com.alvilor.handydelivery.data.repository.profile

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.cometchat.pro.core.CometChat
import com.cometchat.pro.exceptions.CometChatException
import com.cometchat.pro.models.User
import com.alvilor.handydelivery.common.api.ApiService
import com.alvilor.handydelivery.common.api.DaggerApiComponent
import com.alvilor.handydelivery.common.api.Resource
import com.alvilor.handydelivery.data.model.CountriesCitiesModel
import com.alvilor.handydelivery.data.model.profile.GetProfileResponseGetProfileDTO
import com.alvilor.handydelivery.data.model.profile.verify_phone.VerifyPhoneResponseVerifyPhoneDTO
import com.alvilor.handydelivery.data.shared.DaggerSharedPrefrencesHelperComponent
import com.alvilor.handydelivery.data.shared.SharedPrefrencesHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import okhttp3.MultipartBody
import okhttp3.RequestBody

class ProfileRepository  {

    @Inject
    lateinit var apiService: ApiService

    @Inject
    lateinit var sharedPrefrencesHelper: SharedPrefrencesHelper

    /**
     * Collects every request subscription; clean() empties it, and because clear() is used rather
     * than dispose(), new requests can still be added afterwards.
     */
    var disposables = CompositeDisposable()

    /**
     * Each LiveData is created once per repository, so an observer of a returned value also sees
     * the results of later calls of the same method.
     */
    var getProfileResponseLiveData = MutableLiveData<Resource<GetProfileResponseGetProfileDTO>>()
    /**
     * Shared by the with-image and without-image updates; whichever request emits last sets the
     * visible state.
     */
    var postProfileResponseLiveData = MutableLiveData<Resource<GetProfileResponseGetProfileDTO>>()
    var verifyPhoneResponseLiveData = MutableLiveData<Resource<VerifyPhoneResponseVerifyPhoneDTO>>()
    var countriesCitiesLiveData = MutableLiveData<Resource<List<CountriesCitiesModel>>>()

    init {
        apiService = DaggerApiComponent.create().apiService
        sharedPrefrencesHelper = DaggerSharedPrefrencesHelperComponent.create().getSharedPrefrencesHelper()
    }

    fun getProfileResponse(
        authorization: String,
        language: String
    ): MutableLiveData<Resource<GetProfileResponseGetProfileDTO>> {
        disposables.add(
            apiService.getProfile(authorization, language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {

                    // doOnSubscribe sits below subscribeOn, so it runs on the caller's thread;
                    // LiveData's value setter requires the main thread, so these request methods
                    // must be called from it.
                    getProfileResponseLiveData.value = Resource.loading()

                }
                .subscribe({

                    // Runs on the main thread because of observeOn, which makes the direct value
                    // assignment legal.
                    getProfileResponseLiveData.value = (Resource.success(it))

                }, {

                    getProfileResponseLiveData.value = (Resource.error(it))

                })
        )
        // Returned before the response arrives, so an observer attached now first sees the loading
        // state.
        return getProfileResponseLiveData
    }

    fun getCountriesCities(subUrl: String): MutableLiveData<Resource<List<CountriesCitiesModel>>> {
        disposables.add(
            apiService.getCountriesCities(subUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {

                    // Marks the country and city request as loading before the response arrives.
                    countriesCitiesLiveData.value = Resource.loading()

                }
                .subscribe({

                    countriesCitiesLiveData.value = (Resource.success(it))

                }, {

                    countriesCitiesLiveData.value = (Resource.error(it))

                })
        )
        return countriesCitiesLiveData
    }

    /**
     * Text fields travel as RequestBody parts and the image as a multipart part, so callers must
     * build these before calling.
     */
    fun updateProfileWithImage(
        authorization: String,
        language: String,
        name: RequestBody,
        email: RequestBody,
        phoneCode: RequestBody,
        phoneNumber: RequestBody,
        profileImage: MultipartBody.Part
    ): MutableLiveData<Resource<GetProfileResponseGetProfileDTO>> {
        disposables.add(
            apiService.updateProfileWithImage(authorization, language, name, email, phoneCode, phoneNumber, profileImage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {

                    postProfileResponseLiveData.value = Resource.loading()

                }
                .subscribe({

                    postProfileResponseLiveData.value = (Resource.success(it))

                }, {

                    postProfileResponseLiveData.value = (Resource.error(it))

                })
        )
        return postProfileResponseLiveData
    }

    /**
     * Same flow as the image variant, writing into the same LiveData.
     */
    fun updateProfileWithoutImage(
        authorization: String,
        language: String,
        name: RequestBody,
        email: RequestBody,
        phoneCode: RequestBody,
        phoneNumber: RequestBody
    ): MutableLiveData<Resource<GetProfileResponseGetProfileDTO>> {
        disposables.add(
            apiService.updateProfileWithoutImage(authorization, language, name, email, phoneCode, phoneNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {

                    postProfileResponseLiveData.value = Resource.loading()

                }
                .subscribe({

                    postProfileResponseLiveData.value = (Resource.success(it))

                }, {

                    postProfileResponseLiveData.value = (Resource.error(it))

                })
        )
        return postProfileResponseLiveData
    }

    fun getVerifyPhoneResponse(authorization: String, subUrl: String): MutableLiveData<Resource<VerifyPhoneResponseVerifyPhoneDTO>> {
        disposables.add(
            apiService.verifyPhone(authorization, subUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {

                    // Marks the phone verification request as loading before the response arrives.
                    verifyPhoneResponseLiveData.value = Resource.loading()

                }
                .subscribe({

                    verifyPhoneResponseLiveData.value = (Resource.success(it))

                }, {

                    verifyPhoneResponseLiveData.value = (Resource.error(it))

                })
        )
        return verifyPhoneResponseLiveData
    }

    /**
     * These preference keys are plain literals; any reader must use the identical strings to get
     * the values back.
     */
    fun saveProfileImage(context: Context, image: String) {
        sharedPrefrencesHelper.save(context, "picture_thumb_key", image)
    }

    fun saveProfileChangeStatus(context: Context) {
        // Only ever sets the flag to true; nothing in this class clears it.
        sharedPrefrencesHelper.save(context, "profile_changed", true)
    }

    fun saveUserName(context: Context, name: String) {
        sharedPrefrencesHelper.save(context, "name_key", name)
    }

    fun saveUserCityId(context: Context, cityId: String) {
        sharedPrefrencesHelper.save(context, "city_key", cityId)
    }

    /**
     * Code and number are stored under two separate keys, so a reader has to fetch both and join
     * them itself.
     */
    fun saveFullPhoneNumber(context: Context, country_code: String, phone_number: String) {
        sharedPrefrencesHelper.save(context, "country_code_key", country_code)
        sharedPrefrencesHelper.save(context, "phone_number_key", phone_number)
    }

    /**
     * Builds a chat User carrying the given uid, name and avatar, then sends it to CometChat. The
     * method returns before the update finishes, and its callbacks report nothing back to the
     * caller.
     */
    fun updateChatUser(id: String, name: String, avatar: String) {
        val user = User()
        user.uid = id
        user.name = name
        user.avatar = avatar

        CometChat.updateUser(
            user,
            "YOUR_COMETCHAT_API_KEY",
            object : CometChat.CallbackListener<User>() {
                override fun onSuccess(p0: User?) {
                }

                override fun onError(p0: CometChatException?) {
                }
            }
        )
    }


    /**
     * Cancels pending requests, so their LiveData keeps whatever state it last received, which may
     * be loading.
     */
    fun clean() {
        disposables.clear()
    }
}
