/*
 * Sets up state that lives for the whole process. It stores the application context and a Firebase
 * Realtime Database reference in companion fields for app-wide access, then starts CometChat. The
 * LocaleManager context wrapping is applied when the base context is attached and again on every
 * configuration change.
 */
package com.alvilor.handydelivery.common

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.util.Log
import androidx.multidex.MultiDex
import com.cometchat.pro.core.AppSettings
import com.cometchat.pro.core.CometChat
import com.cometchat.pro.exceptions.CometChatException
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.alvilor.handydelivery.common.utils.LocaleManager

class MyApp : Application() {

    /**
     * Both lateinit fields are assigned only in onCreate, so reading either one before
     * Application.onCreate has run throws UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var context: Context
        lateinit var handyRealtimeDatabase: DatabaseReference
    }

    override fun onCreate() {
        MyApp.context = applicationContext
        super.onCreate()
        initFirebaseRealtimeDatabase()
        initChat()
    }

    private fun initFirebaseRealtimeDatabase() {
        // Only builds a reference to the "Mapex" child of the default database; no network read or
        // write happens here.
        handyRealtimeDatabase = Firebase.database.getReference("Mapex")
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(LocaleManager.setLocale(base))
        MultiDex.install(base)
    }

    /**
     * The Context that LocaleManager.setLocale returns is discarded here, so only that call's side
     * effects take effect.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LocaleManager.setLocale(this)
        Log.d("configuration changed", "onConfigurationChanged: ${newConfig.locale.language}")
    }

    /**
     * Initialization is asynchronous; both callbacks only log, so a failure is visible only in
     * logcat and the app continues.
     */
    private fun initChat() {
        val appSettings = AppSettings.AppSettingsBuilder()
            .subscribePresenceForAllUsers()
            .setRegion("us")
            .build()

        CometChat.init(
            this,
            "YOUR_COMETCHAT_APP_ID",
            appSettings,
            object : CometChat.CallbackListener<String>() {
                override fun onSuccess(p0: String?) {
                    Log.d("CometChat", "Initialization completed successfully")
                }

                override fun onError(e: CometChatException?) {
                    Log.d("CometChat", "Initialization failed with exception: ${e?.message}")
                }
            }
        )
    }

}
