// Stand-in for com.google.android.play.core.appupdate.AppUpdateManager (Play Core in-app update): the
// members the app calls, answered from the store state that AppUpdateManagerFactory keeps. With no
// Play Store here, an update flow opens the app's store page (market://details?id=<package>) for a
// result with the caller's request code, which a test can answer.
package com.google.android.play.core.appupdate

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.tasks.Task

class AppUpdateManager internal constructor() {

    val appUpdateInfo: Task<AppUpdateInfo>
        get() = Task(AppUpdateManagerFactory.storeUpdate)

    fun registerListener(listener: InstallStateUpdatedListener?) {
        if (listener != null) synchronized(AppUpdateManagerFactory.listeners) {
            AppUpdateManagerFactory.listeners.add(listener)
        }
    }

    fun unregisterListener(listener: InstallStateUpdatedListener?) {
        synchronized(AppUpdateManagerFactory.listeners) {
            AppUpdateManagerFactory.listeners.remove(listener)
        }
    }

    /** Starts nothing and returns false when the update does not allow [appUpdateType]. */
    fun startUpdateFlowForResult(
        appUpdateInfo: AppUpdateInfo,
        appUpdateType: Int,
        activity: Activity,
        requestCode: Int
    ): Boolean {
        if (!appUpdateInfo.isUpdateTypeAllowed(appUpdateType)) return false
        val storePage = Uri.parse("market://details?id=${activity.packageName}")
        activity.startActivityForResult(Intent(Intent.ACTION_VIEW, storePage), requestCode)
        return true
    }

    /** Installs the downloaded update: afterwards the store has no newer version to report. */
    fun completeUpdate() {
        AppUpdateManagerFactory.installed()
    }
}
