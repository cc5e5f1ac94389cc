/*
 * Drives the reset-password screen with the same two repositories as the new-password flow. The
 * reset request goes through the password repository, with the current language taken from the
 * Context. The authorization value is read through the home repository. The screen observes the
 * returned LiveData of Resource.
 */
package com.alvilor.handydelivery.ui.screens.authentication.reset_password

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.alvilor.handydelivery.common.api.Resource
import com.alvilor.handydelivery.common.utils.Utils
import com.alvilor.handydelivery.data.model.reset_password.ResetPasswordRequest
import com.alvilor.handydelivery.data.model.reset_password.ResetPasswordResponseDTO
import com.alvilor.handydelivery.data.repository.authentication.new_password.DaggerNewPasswordRepositoryComponent
import com.alvilor.handydelivery.data.repository.authentication.new_password.NewPasswordRepository
import com.alvilor.handydelivery.data.repository.home.DaggerHomeActivityRepositoryComponent
import com.alvilor.handydelivery.data.repository.home.HomeActivityRepository

import javax.inject.Inject

class ResetPasswordViewModel : ViewModel() {

    @Inject
    @JvmField
    var mRepository: NewPasswordRepository = DaggerNewPasswordRepositoryComponent.create().getNewPasswordRepository()
    @Inject
    @JvmField
    var homeActivityRepository : HomeActivityRepository = DaggerHomeActivityRepositoryComponent.create().getHomeActivityRepository()

    /**
     * The ResetPasswordRequest is sent as given, and a null LiveData from the repository throws at
     * the `!!`.
     */
    fun resetPassword(authorization: String, context : Context, request: ResetPasswordRequest) : MutableLiveData<Resource<ResetPasswordResponseDTO>> = mRepository.resetPassword(authorization, Utils.getCurrentLangUtil(context), request)!!
    fun getAuthorizationFromRepo(context: Context): String = homeActivityRepository.getAuthorization(context)

    override fun onCleared() {
        super.onCleared()
        // Called when the ViewModel is discarded.
        mRepository.clean()
    }
}
