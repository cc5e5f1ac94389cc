// Stand-in for com.google.android.play.core.appupdate.AppUpdateInfo (Play Core in-app update): what
// the app-store stand-in reports about an update. Tests build one to hand to
// AppUpdateManagerFactory.setStoreUpdate.
package com.google.android.play.core.appupdate

class AppUpdateInfo(
    private val updateAvailability: Int,
    private val installStatus: Int,
    private val allowedUpdateTypes: Set<Int>
) {
    fun updateAvailability(): Int = updateAvailability

    fun installStatus(): Int = installStatus

    fun isUpdateTypeAllowed(appUpdateType: Int): Boolean = appUpdateType in allowedUpdateTypes

    internal fun withInstallStatus(status: Int) = AppUpdateInfo(updateAvailability, status, allowedUpdateTypes)
}
