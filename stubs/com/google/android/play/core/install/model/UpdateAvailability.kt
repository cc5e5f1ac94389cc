// Stand-in for com.google.android.play.core.install.model.UpdateAvailability (Play Core in-app
// update): what the app store says about a newer version.
package com.google.android.play.core.install.model

object UpdateAvailability {
    const val UPDATE_NOT_AVAILABLE = 1
    const val UPDATE_AVAILABLE = 2
    const val DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS = 3
}
