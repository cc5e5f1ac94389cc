/*
 * Fetches the balance and the completed-order list through ApiService, each with the authorization
 * read from HomeActivityRepository and the current sub URL from Utils. Both getters share the
 * generic load, which runs the request on an IO thread and posts loading, success or error into
 * that getter's own LiveData on the main thread. Every subscription goes into one
 * CompositeDisposable, which is cleared when the ViewModel is cleared.
 */
package com.alvilor.handydelivery.ui.screens.balance

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.alvilor.handydelivery.common.api.ApiService
import com.alvilor.handydelivery.common.api.DaggerApiComponent
import com.alvilor.handydelivery.common.api.Resource
import com.alvilor.handydelivery.common.utils.Utils
import com.alvilor.handydelivery.data.model.balance.BalanceModel
import com.alvilor.handydelivery.data.model.balance.BalanceOrderModel
import com.alvilor.handydelivery.data.repository.home.DaggerHomeActivityRepositoryComponent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Fetches the driver's balance and completed orders with the stored authorization and the current
 * sub URL.
 */
class BalanceViewModel : ViewModel() {

    private val apiService: ApiService = DaggerApiComponent.create().apiService
    private val homeActivityRepository = DaggerHomeActivityRepositoryComponent.create().homeActivityRepository
    private val disposables = CompositeDisposable()
    /**
     * One LiveData per endpoint, reused across calls, so a repeated request overwrites the
     * previous state.
     */
    private val balanceLiveData = MutableLiveData<Resource<BalanceModel>>()
    private val balanceOrdersLiveData = MutableLiveData<Resource<BalanceOrderModel>>()

    fun getBalance(context: Context): MutableLiveData<Resource<BalanceModel>> {
        // The authorization and sub URL are read at call time, so a change is picked up on the
        // next call.
        load(apiService.balanceData(homeActivityRepository.getAuthorization(context), Utils.getCurrentSubUrl(context)), balanceLiveData)
        return balanceLiveData
    }

    fun getBalanceOrders(context: Context): MutableLiveData<Resource<BalanceOrderModel>> {
        load(apiService.balanceOrderData(homeActivityRepository.getAuthorization(context), Utils.getCurrentSubUrl(context)), balanceOrdersLiveData)
        return balanceOrdersLiveData
    }

    /**
     * Call on the main thread: the loading value is set when the request is subscribed.
     */
    private fun <T> load(request: Observable<T>, liveData: MutableLiveData<Resource<T>>) {
        disposables.add(
            request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { liveData.value = Resource.loading() }
                .subscribe({
                    liveData.value = Resource.success(it)
                }, {
                    liveData.value = Resource.error(it)
                })
        )
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
