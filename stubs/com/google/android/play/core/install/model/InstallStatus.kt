// Stand-in for com.google.android.play.core.install.model.InstallStatus (Play Core in-app update):
// the install state the app checks, and UNKNOWN for "nothing being installed".
package com.google.android.play.core.install.model

object InstallStatus {
    const val UNKNOWN = 0
    const val DOWNLOADED = 11
}
