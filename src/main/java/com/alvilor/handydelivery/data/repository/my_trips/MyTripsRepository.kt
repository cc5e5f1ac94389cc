/*
 * Fetches one page of the orders list from ApiService on an IO thread and publishes loading,
 * success or error states into a single MutableLiveData on the main thread. The constructor fills
 * the api service and shared-preferences helper from Dagger components. Callers call
 * getOrdersListResponse, observe the LiveData it returns, and call clean to cancel pending
 * requests. Every call writes to the same LiveData, so observers see each new request's states.
 */
package com.alvilor.handydelivery.data.repository.my_trips

import androidx.lifecycle.MutableLiveData

import com.alvilor.handydelivery.common.api.ApiService
import com.alvilor.handydelivery.common.api.DaggerApiComponent
import com.alvilor.handydelivery.common.api.Resource
import com.alvilor.handydelivery.data.model.my_trips.OrdersResponseOrdersDTO
import com.alvilor.handydelivery.data.shared.DaggerSharedPrefrencesHelperComponent
import com.alvilor.handydelivery.data.shared.SharedPrefrencesHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class MyTripsRepository {
    /**
     * Holds every request subscription so clean can cancel them all at once.
     */
    var disposables: CompositeDisposable = CompositeDisposable()

    var GetOrdersListResponseLiveData: MutableLiveData<Resource<OrdersResponseOrdersDTO>>? =
        MutableLiveData()

    //api service from the Dagger component
    @Inject
    lateinit var apiService: ApiService
    @Inject
    lateinit var sharedPrefrencesHelper: SharedPrefrencesHelper

    /**
     * Setting both lateinit fields here means they are set at construction, before any method
     * reads them.
     */
    init {
        // init Dagger instances
        apiService = DaggerApiComponent.create().apiService
        sharedPrefrencesHelper = DaggerSharedPrefrencesHelperComponent.create().getSharedPrefrencesHelper()

    }

    /**
     * The LiveData is returned at once, before the response arrives; loading is set on subscribe,
     * then success or error replaces it.
     */
    fun getOrdersListResponse(
        authorization: String,
        language: String,
        pageNumber: String
    ): MutableLiveData<Resource<OrdersResponseOrdersDTO>>? {
        //Go fetch the data
        disposables.add(
            apiService.getOrdersList(
                authorization,
                language,
                pageNumber
            )  // to switch between threads, to fetch on different thread and get the result on another thread
                .subscribeOn(Schedulers.io()) //new thread from the i/o thread pool
                .observeOn(AndroidSchedulers.mainThread()) // results are delivered on the main thread
                .doOnSubscribe { GetOrdersListResponseLiveData?.value = Resource.loading() }
                .subscribe({
                    // it is the parsed response body, wrapped as the success state.
                    GetOrdersListResponseLiveData?.value = Resource.success(it)
                }, { throwable ->
                    GetOrdersListResponseLiveData?.value = Resource.error(throwable)
                }
                )

        )

        return GetOrdersListResponseLiveData
    }






    /**
     * clear cancels pending requests but leaves the container usable, so later fetches still
     * register.
     */
    fun clean(){
        disposables.clear()
    }
}
