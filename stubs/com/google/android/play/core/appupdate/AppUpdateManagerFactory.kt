// Stand-in for com.google.android.play.core.appupdate.AppUpdateManagerFactory (Play Core in-app
// update), which no registry serves. There is no app store here: the process keeps one store state,
// which reports "no update" unless a test's own call sets one through the test hooks below.
package com.google.android.play.core.appupdate

import android.content.Context
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

object AppUpdateManagerFactory {

    private val noUpdate =
        AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, InstallStatus.UNKNOWN, emptySet())

    @Volatile
    internal var storeUpdate: AppUpdateInfo = noUpdate
    internal val listeners = mutableSetOf<InstallStateUpdatedListener>()

    @JvmStatic
    fun create(context: Context): AppUpdateManager = AppUpdateManager()

    /** Test hook: the update the store reports from now on; null means no update. */
    @JvmStatic
    fun setStoreUpdate(info: AppUpdateInfo?) {
        storeUpdate = info ?: noUpdate
    }

    /**
     * Test hook: the store's install of the update moves to [installStatus] (for example
     * InstallStatus.DOWNLOADED). The reported update takes that status and every registered
     * listener is told, on the caller's thread.
     */
    @JvmStatic
    fun reportInstallStatus(installStatus: Int) {
        storeUpdate = storeUpdate.withInstallStatus(installStatus)
        val state = InstallState(installStatus)
        synchronized(listeners) { listeners.toList() }.forEach { it.onStateUpdate(state) }
    }

    /** The update is installed, so the store has nothing newer to offer. */
    internal fun installed() {
        storeUpdate = noUpdate
    }
}
