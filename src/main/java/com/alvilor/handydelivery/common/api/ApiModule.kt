package com.alvilor.handydelivery.common.api

import com.alvilor.handydelivery.R
import com.alvilor.handydelivery.common.MyApp

import dagger.Module
import dagger.Provides

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class ApiModule {

    /**
     * The base URL is the string resource base_url. Gson maps JSON names to the models' field
     * names as written.
     */
    @Provides
    fun provideApiService(): ApiService {
        return Retrofit.Builder()
            .baseUrl(MyApp.context.getString(R.string.base_url))
            .client(OkHttpClient.Builder().build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
