/*
 * Sends a forgot-password request for one language through ApiService and reports its progress
 * through a LiveData the repository owns. Each call runs the request on the IO scheduler, delivers
 * on the main thread, and writes loading, then success or error, into
 * forgotPasswordResponseLiveData, which it returns. clean() clears the collected subscriptions.
 */
package com.alvilor.handydelivery.data.repository.authentication.forgot_password

import androidx.lifecycle.MutableLiveData

import com.alvilor.handydelivery.common.api.ApiService
import com.alvilor.handydelivery.common.api.DaggerApiComponent
import com.alvilor.handydelivery.common.api.Resource
import com.alvilor.handydelivery.data.model.forgot_password.ForgotPasswordRequest
import com.alvilor.handydelivery.data.model.forgot_password.ForgotPasswordResponseForgotPasswordDTO

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class ForgotPasswordRepository {

    var disposables = CompositeDisposable()
    /**
     * Every call shares this one instance, so a newer request's states replace an older one's.
     */
    var forgotPasswordResponseLiveData: MutableLiveData<Resource<ForgotPasswordResponseForgotPasswordDTO>>? = MutableLiveData()

    @Inject
    lateinit var apiService: ApiService

    init {
        val service = DaggerApiComponent.create()
        apiService = service.apiService
    }

    fun getForgotPasswordResponse(
        language: String,
        forgotPasswordRequest: ForgotPasswordRequest
    ): MutableLiveData<Resource<ForgotPasswordResponseForgotPasswordDTO>>? {
        // doOnSubscribe sets the value on the calling thread, and LiveData.setValue requires the
        // main thread, so this method must be called from the main thread.
        disposables.add(
            apiService.forgotPassword(language, forgotPasswordRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { forgotPasswordResponseLiveData?.value = Resource.loading() }
                .subscribe(
                    { dto ->
                        forgotPasswordResponseLiveData?.value = Resource.success(dto)
                    },
                    { e ->
                        forgotPasswordResponseLiveData?.value = Resource.error(e)
                    }
                )
        )

        return forgotPasswordResponseLiveData
    }

    /**
     * clear() disposes the current subscriptions but leaves disposables usable for later requests.
     */
    fun clean() {
        disposables.clear()
    }
}
