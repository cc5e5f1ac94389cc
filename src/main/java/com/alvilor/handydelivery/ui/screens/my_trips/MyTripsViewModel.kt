/*
 * Supplies the my-trips screen with paged order lists from MyTripsRepository, adding the current
 * language to each request, and reads the authorization string from HomeActivityRepository. The
 * init block builds both repositories from their Dagger components. onCleared calls clean on the
 * orders repository.
 */
package com.alvilor.handydelivery.ui.screens.my_trips

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.alvilor.handydelivery.common.api.Resource
import com.alvilor.handydelivery.common.utils.Utils
import com.alvilor.handydelivery.data.model.my_trips.OrdersResponseOrdersDTO
import com.alvilor.handydelivery.data.repository.home.DaggerHomeActivityRepositoryComponent
import com.alvilor.handydelivery.data.repository.home.HomeActivityRepository
import com.alvilor.handydelivery.data.repository.my_trips.DaggerMyTripsRepositoryComponent
import com.alvilor.handydelivery.data.repository.my_trips.MyTripsRepository

import javax.inject.Inject

class MyTripsViewModel : ViewModel(){

    @Inject
	lateinit var mRepository: MyTripsRepository

    @Inject
    lateinit var homeActivityRepository: HomeActivityRepository

    init {
		mRepository = DaggerMyTripsRepositoryComponent.create().getMyTripsRepository()
        homeActivityRepository = DaggerHomeActivityRepositoryComponent.create().getHomeActivityRepository()
	}


    /**
     * Returns the repository's LiveData as is; the !! throws a NullPointerException if the
     * repository returns null.
     */
    fun getOrdersListResponse(authorization:String,context: Context,pageNumber:String): MutableLiveData<Resource<OrdersResponseOrdersDTO>>
    {
        return mRepository.getOrdersListResponse( authorization,Utils.getCurrentLangUtil(context),pageNumber)!!
    }


     /**
      * The caller passes this value back as authorization to getOrdersListResponse.
      */
     fun getAuthorizationFromRepo(context: Context):String
     {

         return homeActivityRepository.getAuthorization(context)
     }


    override fun onCleared() {
        super.onCleared()
        mRepository.clean()
    }
}
