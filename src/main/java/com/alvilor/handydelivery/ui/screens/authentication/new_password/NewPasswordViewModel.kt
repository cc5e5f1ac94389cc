/*
 * Connects the new-password screen to two repositories. Password changes go through one, with the
 * current language read from the Context, and the stored authorization value is read through the
 * other. Results come back as the repository's LiveData of Resource for the screen to observe.
 */
package com.alvilor.handydelivery.ui.screens.authentication.new_password

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.alvilor.handydelivery.common.api.Resource
import com.alvilor.handydelivery.common.utils.Utils
import com.alvilor.handydelivery.data.model.new_password.NewPasswordRequest
import com.alvilor.handydelivery.data.model.new_password.NewPasswordResponseNewPasswordDTO
import com.alvilor.handydelivery.data.repository.authentication.new_password.DaggerNewPasswordRepositoryComponent
import com.alvilor.handydelivery.data.repository.authentication.new_password.NewPasswordRepository
import com.alvilor.handydelivery.data.repository.home.DaggerHomeActivityRepositoryComponent
import com.alvilor.handydelivery.data.repository.home.HomeActivityRepository

import javax.inject.Inject

class NewPasswordViewModel : ViewModel() {

    @Inject
    @JvmField
    var mRepository: NewPasswordRepository = DaggerNewPasswordRepositoryComponent.create().getNewPasswordRepository()
    /**
     * Also built at construction from its own component, and used here only to read authorization.
     */
    @Inject
    @JvmField
    var homeActivityRepository : HomeActivityRepository = DaggerHomeActivityRepositoryComponent.create().getHomeActivityRepository()

    /**
     * Throws NullPointerException at `!!` if the repository returns null instead of LiveData.
     */
    fun getNewPasswordResponseFromRepo(authorization: String, context : Context, newPasswordRequest: NewPasswordRequest) : MutableLiveData<Resource<NewPasswordResponseNewPasswordDTO>> = mRepository.getNewPasswordResponse(authorization, Utils.getCurrentLangUtil(context), newPasswordRequest)!!
    fun getAuthorizationFromRepo(context: Context): String = homeActivityRepository.getAuthorization(context)

    override fun onCleared() {
        super.onCleared()
       // Runs when the ViewModel is discarded and hands cleanup to the password repository.
       mRepository.clean()
    }
}
