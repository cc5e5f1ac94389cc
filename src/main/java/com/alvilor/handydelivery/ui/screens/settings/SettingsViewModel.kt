/*
 * Backs the settings screen using only HomeActivityRepository. It reads and writes the
 * notification flag and driver status stored on the device. It fetches the approval status and
 * updates the notification status over the network. updateStatus writes the driver status to the
 * Firebase Realtime Database and then stores it on the device.
 */
package com.alvilor.handydelivery.ui.screens.settings

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.firebase.database.DatabaseReference
import com.alvilor.handydelivery.common.MyApp
import com.alvilor.handydelivery.common.api.Resource
import com.alvilor.handydelivery.common.utils.Utils
import com.alvilor.handydelivery.data.model.ChangeNotificationModel
import com.alvilor.handydelivery.data.model.approval_status.ApprovalStatusResponseApprovalStatusDTO
import com.alvilor.handydelivery.data.repository.home.DaggerHomeActivityRepositoryComponent
import com.alvilor.handydelivery.data.repository.home.HomeActivityRepository

import javax.inject.Inject

class SettingsViewModel : ViewModel() {
    @Inject
    lateinit var homeActivityRepository: HomeActivityRepository

    /**
     * Assigned from a new Dagger component, so this ViewModel never shares its repository with
     * other ViewModels.
     */
    init {
        homeActivityRepository = DaggerHomeActivityRepositoryComponent.create().getHomeActivityRepository()
    }

    /**
     * Returns a nullable Boolean, so callers must handle null as well as true and false.
     */
    fun getNotificationStatus(context: Context):Boolean?{
      return  homeActivityRepository.getNotificationStatus(context)
    }

    /**
     * The setter returns Unit, so this return just ends the call.
     */
    fun setNotificationStatus(context: Context,status: Boolean){
        return  homeActivityRepository.setNotificationStatus(context,status)
    }

    /**
     * Sends the language from Utils.getCurrentLangUtil together with the authorization string.
     */
    fun getApprovalStatusResponseFromRepo(authorization: String,context: Context): MutableLiveData<Resource<ApprovalStatusResponseApprovalStatusDTO>>{
        return homeActivityRepository.getApprovalStatusResponse(authorization,Utils.getCurrentLangUtil(context))
    }

  fun getDriverStatus(context: Context): String?{
       return homeActivityRepository.getDriverStatus(context)
    }

    fun updateStatus(driverStatus:String,context: Context){
      // The path is <providerId>/Drivers/<cityId>/<userId>. Any !! throws NullPointerException if
      // that id was never stored, and then nothing is written.
      val driverDataBaseReference: DatabaseReference =MyApp.handyRealtimeDatabase.child(homeActivityRepository.getServiceProviderId(context)!!).child("Drivers").child(getUserCityIdFromRepo(context)!!).child(homeActivityRepository.getUserId(context)!!)
        // setValue starts an asynchronous write that is not awaited, so the next line stores the
        // status locally whether or not the remote write succeeds.
        driverDataBaseReference.child("status").setValue(driverStatus)
        homeActivityRepository.setDriverStatus(context, driverStatus)
    }

    /**
     * Private helper whose only caller is updateStatus, which applies !! to its result.
     */
    private fun getUserCityIdFromRepo(context: Context): String? {
        return homeActivityRepository.getUserCityId(context)
    }

    /**
     * The context is not forwarded, and the Int status is passed to the repository unchanged.
     */
    fun updateNotificationStatus(authorization:String,context: Context,status:Int): MutableLiveData<Resource<ChangeNotificationModel>> {
      return  homeActivityRepository.updateNotificationStatus(authorization,status)
    }

    fun getAuthorizationFromRepo(context: Context):String?{
        return homeActivityRepository.getAuthorization(context)
    }

    fun getUserIdFromRepo(context: Context):String?{
        return homeActivityRepository.getUserId(context)
    }

    /**
     * Lets HomeActivityRepository release its resources when the ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        homeActivityRepository.clean()
    }

}
