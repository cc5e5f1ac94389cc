// Stand-in for com.cometchat.pro.core.CometChat (CometChat chat SDK), which no registry serves. There
// is no chat service here: init only takes the settings and reports success, nobody is ever logged
// in, and every call that needs the service reports CometChatException "chat not available here".
// Callbacks arrive on the main looper, after the call has returned.
package com.cometchat.pro.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cometchat.pro.exceptions.CometChatException
import com.cometchat.pro.models.User

object CometChat {

    abstract class CallbackListener<T> {
        abstract fun onSuccess(p0: T?)
        abstract fun onError(p0: CometChatException?)
    }

    @JvmStatic
    fun init(context: Context, appId: String, appSettings: AppSettings, listener: CallbackListener<String>) {
        Handler(Looper.getMainLooper()).post { listener.onSuccess("Init successful") }
    }

    @JvmStatic
    fun getLoggedInUser(): User? = null

    @JvmStatic
    fun login(uid: String, authKey: String, listener: CallbackListener<User>) = notAvailable(listener)

    @JvmStatic
    fun getUser(uid: String, listener: CallbackListener<User>) = notAvailable(listener)

    @JvmStatic
    fun updateUser(user: User, apiKey: String, listener: CallbackListener<User>) = notAvailable(listener)

    private fun notAvailable(listener: CallbackListener<User>) {
        Handler(Looper.getMainLooper()).post {
            listener.onError(CometChatException("chat not available here"))
        }
    }
}
