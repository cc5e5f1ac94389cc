// Stand-in for com.google.android.play.core.install.model.AppUpdateType (Play Core in-app update):
// the update kinds the app asks for.
package com.google.android.play.core.install.model

object AppUpdateType {
    const val FLEXIBLE = 0
    const val IMMEDIATE = 1
}
