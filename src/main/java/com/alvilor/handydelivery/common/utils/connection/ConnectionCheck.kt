/*
 * Checks whether the device's active network is connected; Dagger can build it through its inject
 * constructor.
 */
package com.alvilor.handydelivery.common.utils.connection

import android.content.Context
import android.net.ConnectivityManager

import javax.inject.Inject

class ConnectionCheck @Inject constructor() {

    /**
     * True when the active network is connected.
     */
    fun isInternetAvailable(context: Context?): Boolean {
        // A null context throws at the !! before any network check is made.
        val connectivityManager =
            context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
