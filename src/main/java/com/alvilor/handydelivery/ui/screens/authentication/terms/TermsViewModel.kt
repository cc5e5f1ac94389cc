/*
 * Requests the terms from ApiService in the current language on an IO thread, and publishes
 * loading, success or error into one LiveData on the main thread. Every getTerms call adds another
 * subscription to the same disposable set, and onCleared clears that set so pending requests stop
 * posting.
 */
package com.alvilor.handydelivery.ui.screens.authentication.terms

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.alvilor.handydelivery.common.api.ApiService
import com.alvilor.handydelivery.common.api.DaggerApiComponent
import com.alvilor.handydelivery.common.api.Resource
import com.alvilor.handydelivery.common.utils.Utils
import com.alvilor.handydelivery.data.model.terms.ResponseTermsDTO

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Fetches the terms and conditions in the current language.
 */
class TermsViewModel : ViewModel() {

    private val apiService: ApiService = DaggerApiComponent.create().apiService
    private val disposables = CompositeDisposable()
    /**
     * One LiveData serves all calls, so a later request overwrites the state left by an earlier
     * one.
     */
    private val termsResponseLiveData = MutableLiveData<Resource<ResponseTermsDTO>>()

    /**
     * Call on the main thread: the loading value is set when the request is subscribed.
     */
    fun getTerms(context: Context): MutableLiveData<Resource<ResponseTermsDTO>> {
        disposables.add(
            apiService.terms(Utils.getCurrentLangUtil(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { termsResponseLiveData.value = Resource.loading() }
                .subscribe({
                    termsResponseLiveData.value = Resource.success(it)
                }, {
                    termsResponseLiveData.value = Resource.error(it)
                })
        )
        return termsResponseLiveData
    }

    override fun onCleared() {
        super.onCleared()
        // clear() disposes every pending request and leaves the container usable.
        disposables.clear()
    }
}
