// Stand-in for com.google.android.play.core.install.InstallStateUpdatedListener (Play Core in-app
// update): the app's listener (a lambda) for install progress.
package com.google.android.play.core.install

fun interface InstallStateUpdatedListener {
    fun onStateUpdate(state: InstallState)
}
