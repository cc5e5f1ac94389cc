/*
 * Loads one order's details and sends pickup and deliver actions for an order through ApiService,
 * publishing each result into one shared MutableLiveData. Every request runs on an IO thread and
 * writes loading, then success or error, on the main thread. The Dagger components supply the api
 * service and the shared-preferences helper at construction, and getAuthorization reads the saved
 * authorization value through that helper. Because details, pickup and deliver all write to the
 * same LiveData, a pickup or delivery response replaces the shown details with the response the
 * server returns. clean cancels any request still in flight.
 */
package com.alvilor.handydelivery.data.repository.order_details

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

class OrderDetailsRepository {
    /**
     * Collects the subscriptions from all three requests so clean can cancel them together.
     */
    var disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Shared by getOrderDetails, pickupOrder and deliverOrder, so it always holds the latest
     * request's state.
     */
    var orderDetailsResponseLiveData: MutableLiveData<Resource<OrderDetailsModel>>? =
        MutableLiveData()

    //api service from the Dagger component
    @Inject
    lateinit var apiService: ApiService
    @Inject
    lateinit var sharedPrefrencesHelper: SharedPrefrencesHelper

    /**
     * Both lateinit fields are assigned here, so getAuthorization and the requests never read an
     * unset property.
     */
    init {
        // init Dagger instances
        apiService = DaggerApiComponent.create().apiService
        sharedPrefrencesHelper = DaggerSharedPrefrencesHelperComponent.create().getSharedPrefrencesHelper()

    }

    /**
     * Reads the value saved under the key authorization; context is passed on to the helper.
     */
    fun getAuthorization(context: Context): String {
        return sharedPrefrencesHelper.getValueString(context, "authorization")
    }

    /**
     * The order id goes first to the api call, unlike pickup and deliver where authorization
     * leads.
     */
    fun getOrderDetails(authorization: String,order_id: String, language: String):
            MutableLiveData<Resource<OrderDetailsModel>>? {
        //Go fetch the data
        disposables.add(
            apiService.getOrderDetails(order_id,authorization, language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Loading is set as soon as the request subscribes, before any response.
                    orderDetailsResponseLiveData?.value =
                        Resource.loading()
                }
                .subscribe({
                    orderDetailsResponseLiveData?.value =
                        Resource.success(it)
                }, { throwable ->
                    orderDetailsResponseLiveData?.value =
                        Resource.error(throwable)
                }
                )

        )

        return orderDetailsResponseLiveData
    }
    /**
     * Sends the order id as a one-entry body map; for example order_id 42 becomes order_id to 42.
     */
    fun pickupOrder(authorization: String,order_id: Int, language: String):
            MutableLiveData<Resource<OrderDetailsModel>>? {
        //Go fetch the data
        val body = mapOf<String,Int>("order_id" to order_id)
        // The result overwrites the details LiveData, so any screen observing details shows the
        // pickup response.
        disposables.add(
            apiService.pickupOrder(authorization, language,body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    orderDetailsResponseLiveData?.value =
                        Resource.loading()
                }
                .subscribe({
                    orderDetailsResponseLiveData?.value =
                        Resource.success(it)
                }, { throwable ->
                    orderDetailsResponseLiveData?.value =
                        Resource.error(throwable)
                }
                )

        )

        return orderDetailsResponseLiveData
    }
    /**
     * Mirrors pickupOrder with the same body shape but calls the deliver endpoint.
     */
    fun deliverOrder(authorization: String,order_id: Int, language: String):
            MutableLiveData<Resource<OrderDetailsModel>>? {
        //Go fetch the data
        val body = mapOf<String,Int>("order_id" to order_id)
        disposables.add(
            apiService.deliverOrder(authorization, language,body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    orderDetailsResponseLiveData?.value =
                        Resource.loading()
                }
                .subscribe({
                    orderDetailsResponseLiveData?.value =
                        Resource.success(it)
                }, { throwable ->
                    orderDetailsResponseLiveData?.value =
                        Resource.error(throwable)
                }
                )

        )

        // Returned before the request finishes; observers get its states later.
        return orderDetailsResponseLiveData
    }










    /**
     * clear cancels pending requests and keeps the container reusable for new ones.
     */
    fun clean(){
        disposables.clear()
    }
}
