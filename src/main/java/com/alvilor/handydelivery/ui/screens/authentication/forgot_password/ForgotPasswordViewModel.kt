/*
 * Hands a forgot-password request, tagged with the device's current language from Utils, to a
 * repository obtained from its Dagger component, and releases that repository when the ViewModel
 * is cleared.
 */
package com.alvilor.handydelivery.ui.screens.authentication.forgot_password

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.alvilor.handydelivery.common.api.Resource
import com.alvilor.handydelivery.common.utils.Utils
import com.alvilor.handydelivery.data.model.forgot_password.ForgotPasswordRequest
import com.alvilor.handydelivery.data.model.forgot_password.ForgotPasswordResponseForgotPasswordDTO
import com.alvilor.handydelivery.data.repository.authentication.forgot_password.DaggerForgotPasswordRepositoryComponent
import com.alvilor.handydelivery.data.repository.authentication.forgot_password.ForgotPasswordRepository

/**
 * ViewModel for the forgot-password screen; the request goes out in the current language.
 */
class ForgotPasswordViewModel : ViewModel() {

    var mRepository: ForgotPasswordRepository =
        DaggerForgotPasswordRepositoryComponent.create().getForgotPasswordRepository()

    fun getForgotPasswordFromRep(
        forgotPasswordRequest: ForgotPasswordRequest,
        mContext: Context
    ): MutableLiveData<Resource<ForgotPasswordResponseForgotPasswordDTO>>? {
        // The return type is nullable, so callers must handle a null LiveData before observing it.
        return mRepository.getForgotPasswordResponse(Utils.getCurrentLangUtil(mContext), forgotPasswordRequest)
    }

    override fun onCleared() {
        super.onCleared()
        // Runs when the owning screen finishes for good, not on rotation.
        mRepository.clean()
    }
}
