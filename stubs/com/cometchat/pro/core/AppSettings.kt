// Stand-in for com.cometchat.pro.core.AppSettings and its AppSettingsBuilder (CometChat chat SDK):
// the builder calls the app makes. With no chat service here the settings are not applied anywhere.
package com.cometchat.pro.core

class AppSettings private constructor() {

    class AppSettingsBuilder {

        fun subscribePresenceForAllUsers(): AppSettingsBuilder = this

        fun setRegion(region: String): AppSettingsBuilder = this

        fun build(): AppSettings = AppSettings()
    }
}
