// Stand-in for com.google.android.play.core.install.InstallState (Play Core in-app update): the
// progress of an update install, as handed to InstallStateUpdatedListener.
package com.google.android.play.core.install

class InstallState internal constructor(private val installStatus: Int) {
    fun installStatus(): Int = installStatus
}
