/*
 * Sends set-new-password and reset-password requests through ApiService and reports each request's
 * state through LiveData. Both request methods follow the same path. The call runs on the IO
 * scheduler, and its results are delivered on the main thread. The held LiveData is moved to
 * loading when the request is subscribed, then to success or error. Each method returns that same
 * LiveData object at once. Every subscription goes into one CompositeDisposable, which clean()
 * clears.
 */
package com.alvilor.handydelivery.data.repository.authentication.new_password

import androidx.lifecycle.MutableLiveData

import com.alvilor.handydelivery.common.api.ApiService
import com.alvilor.handydelivery.common.api.DaggerApiComponent
import com.alvilor.handydelivery.common.api.Resource
import com.alvilor.handydelivery.data.model.new_password.NewPasswordRequest
import com.alvilor.handydelivery.data.model.new_password.NewPasswordResponseNewPasswordDTO
import com.alvilor.handydelivery.data.model.reset_password.ResetPasswordRequest
import com.alvilor.handydelivery.data.model.reset_password.ResetPasswordResponseDTO
import com.alvilor.handydelivery.data.shared.DaggerSharedPrefrencesHelperComponent
import com.alvilor.handydelivery.data.shared.SharedPrefrencesHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class NewPasswordRepository {
    /**
     * Holds every request started by either method, so clean() can cancel them all together.
     */
    var disposables: CompositeDisposable
    /**
     * Created once in init, and shared by every call of its method. Repeated calls push their
     * states into the same object that earlier callers observe.
     */
    var newPasswordResponseLiveData: MutableLiveData<Resource<NewPasswordResponseNewPasswordDTO>>?
    var resetPasswordResponseLiveData: MutableLiveData<Resource<ResetPasswordResponseDTO>>?
    @Inject
    lateinit var apiService: ApiService
    @Inject
    lateinit var sharedPrefrencesHelper: SharedPrefrencesHelper

    init {
        newPasswordResponseLiveData = MutableLiveData()
        resetPasswordResponseLiveData = MutableLiveData()
        // The @Inject fields are filled here from freshly created components instead of by an
        // outside injector.
        val component = DaggerApiComponent.create()
        apiService = component.apiService
        val sharedPrefrencesHelperComponent = DaggerSharedPrefrencesHelperComponent.create()
        sharedPrefrencesHelper = sharedPrefrencesHelperComponent.sharedPrefrencesHelper
        disposables = CompositeDisposable()
    }

    fun getNewPasswordResponse(
        authorizaiton: String,
        language: String,
        newPasswordRequest: NewPasswordRequest
    ): MutableLiveData<Resource<NewPasswordResponseNewPasswordDTO>>? {
        disposables.add(
            apiService.newPassword(authorizaiton, language, newPasswordRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // doOnSubscribe sits downstream of subscribeOn, so loading is set right away
                    // on the calling thread. Setting LiveData.value needs the main thread, so this
                    // method must be called from it.
                    newPasswordResponseLiveData?.value = Resource.loading()
                }
                .subscribe({
                    newPasswordResponseLiveData?.value = Resource.success(it)
                }, {
                    newPasswordResponseLiveData?.value = Resource.error(it)
                })
        )
        // Returned before the response arrives, so callers first see loading and then the later
        // success or error.
        return newPasswordResponseLiveData
    }

    fun resetPassword(
        authorizaiton: String,
        language: String,
        request: ResetPasswordRequest
    ) : MutableLiveData<Resource<ResetPasswordResponseDTO>>?{
        disposables.add(
            apiService.resetPassword(authorizaiton,language,request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe{
                    // Same threading rule as getNewPasswordResponse: this assignment runs on the
                    // calling thread, which must be the main thread.
                    resetPasswordResponseLiveData?.value = Resource.loading()
                }
                .subscribe({
                    resetPasswordResponseLiveData?.value = Resource.success(it)
                },{
                    resetPasswordResponseLiveData?.value = Resource.error(it)
                })
        )
        return resetPasswordResponseLiveData
    }

    fun clean() {
        // clear() disposes pending requests so their results never reach the LiveData, yet leaves
        // the container usable for later calls.
        disposables.clear()
    }

}
