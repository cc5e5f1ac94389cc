/*
 * Fetches one order's details through ApiService and reports the request state through a single
 * shared LiveData. It also reads the stored authorization value from SharedPrefrencesHelper.
 * getOrderDetails subscribes on IO and observes on the main thread, moving the LiveData through
 * loading, success or error. clean() clears the pending subscriptions.
 */
package com.alvilor.handydelivery.data.repository.completed_order_details

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.alvilor.handydelivery.common.api.ApiService
import com.alvilor.handydelivery.common.api.DaggerApiComponent
import com.alvilor.handydelivery.common.api.Resource
import com.alvilor.handydelivery.data.model.order_details.OrderDetailsModel
import com.alvilor.handydelivery.data.shared.DaggerSharedPrefrencesHelperComponent
import com.alvilor.handydelivery.data.shared.SharedPrefrencesHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class CompletedOrderDetailsRepository {
    var disposables: CompositeDisposable
    /**
     * Created with the instance and reused by every getOrderDetails call.
     */
    var orderDetailsResponseLiveData: MutableLiveData<Resource<OrderDetailsModel>>? = MutableLiveData()

    @Inject
    lateinit var apiService: ApiService
    @Inject
    lateinit var sharedPrefrencesHelper: SharedPrefrencesHelper

    init {
        val component = DaggerApiComponent.create()
        apiService = component.apiService
        val sharedPrefrencesHelperComponent = DaggerSharedPrefrencesHelperComponent.create()
        sharedPrefrencesHelper = sharedPrefrencesHelperComponent.sharedPrefrencesHelper
        disposables = CompositeDisposable()
    }

    fun getAuthorization(context: Context): String?{
        // Reads the value stored under the key "authorization", which may be null per the return
        // type.
        return sharedPrefrencesHelper.getValueString(context,"authorization")
    }


    fun getOrderDetails(
        authorization: String,
        order_id: String,
        language: String
    ) : MutableLiveData<Resource<OrderDetailsModel>>?{
        disposables.add(
            apiService.getOrderDetails(order_id,authorization, language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe{
                    // Runs on the calling thread at subscription, so getOrderDetails must be
                    // called from the main thread.
                    orderDetailsResponseLiveData?.value = Resource.loading()
                }
                .subscribe({
                    orderDetailsResponseLiveData?.value = Resource.success(it)
                },{
                    orderDetailsResponseLiveData?.value = Resource.error(it)
                })
        )
        return orderDetailsResponseLiveData
    }

    fun clean() {
        // Disposes pending requests but keeps the container reusable.
        disposables.clear()
    }
}
