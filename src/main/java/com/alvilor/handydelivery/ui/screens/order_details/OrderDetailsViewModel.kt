/*
 * Supports the order details screen: loading an order and marking it picked up or delivered all go
 * through OrderDetailsRepository. Each request first reads the authorization from that repository
 * and adds the current language. HomeActivityRepository only supplies the chat login status. The
 * init block builds both repositories from their Dagger components, and each request returns the
 * repository's LiveData directly.
 */
package com.alvilor.handydelivery.ui.screens.order_details

import android.app.Activity
import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.alvilor.handydelivery.common.api.Resource
import com.alvilor.handydelivery.common.utils.Utils
import com.alvilor.handydelivery.data.model.order_details.OrderDetailsModel
import com.alvilor.handydelivery.data.repository.home.DaggerHomeActivityRepositoryComponent
import com.alvilor.handydelivery.data.repository.home.HomeActivityRepository
import com.alvilor.handydelivery.data.repository.order_details.DaggerOrderDetailsRepositoryComponent
import com.alvilor.handydelivery.data.repository.order_details.OrderDetailsRepository

import javax.inject.Inject

class OrderDetailsViewModel :ViewModel(){

  @Inject
  lateinit var mRepository: OrderDetailsRepository

    @Inject
    lateinit var mHomeRepository: HomeActivityRepository

  init
  {
    mRepository = DaggerOrderDetailsRepositoryComponent.create().getOrderDetailsRepository()

      mHomeRepository = DaggerHomeActivityRepositoryComponent.create().getHomeActivityRepository()

  }

    /**
     * The !! on auth throws a NullPointerException before any request if no authorization is
     * stored, and the second !! throws if the repository returns null.
     */
    fun getOrderDetailsResponseFromRepo(orderId: String,context: Context):MutableLiveData<Resource<OrderDetailsModel>>
   {
       val auth=getAuthorizationFromRepo(context)
     return  mRepository.getOrderDetails(auth!!,orderId,Utils.getCurrentLangUtil(context))!!

    }

     /**
      * Unlike the details call, the order id here is an Int; deliverOrder has the same shape and
      * calls a different repository method.
      */
     fun pickupOrder(order_id:Int,context: Context): MutableLiveData<Resource<OrderDetailsModel>>
    {
        val auth=getAuthorizationFromRepo(context)
        return mRepository.pickupOrder(auth!!,order_id,Utils.getCurrentLangUtil(context))!!
    }

    fun deliverOrder(order_id:Int,context: Context): MutableLiveData<Resource<OrderDetailsModel>>
    {
        val auth=getAuthorizationFromRepo(context)
        return mRepository.deliverOrder(auth!!,order_id,Utils.getCurrentLangUtil(context))!!
    }

    /**
     * Authorization comes from the order details repository here, not from HomeActivityRepository,
     * and may be null.
     */
    fun getAuthorizationFromRepo(context: Context):String?
    {

        return mRepository.getAuthorization(context)
    }

    fun getCurrentLanguage(context:Context):String
    {
       return Utils.getCurrentLangUtil(context)
    }


    /**
     * This is the only use of mHomeRepository in this class.
     */
    fun getChatLoginStatus(context: Activity):String
    {
        return mHomeRepository.getChatLoginStatus(context)
    }

   /**
    * Only mRepository gets clean called here.
    */
   override fun onCleared() {
        super.onCleared()
        mRepository.clean()
    }

}
