/*
 * Every read and write reopens the same named preferences file from the given context, so any
 * context of the app sees the same values and the helper holds no state of its own.
 */
package com.alvilor.handydelivery.data.shared

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps the session in the app's private SharedPreferences file. A missing string reads as "".
 */
class SharedPrefrencesHelper {

    private fun preferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun save(context: Context, key: String, value: String) {
        // apply stores the value in memory at once and writes the file in the background, so a
        // read right after sees the new value.
        preferences(context).edit().putString(key, value).apply()
    }

    fun save(context: Context, key: String, value: Boolean) {
        preferences(context).edit().putBoolean(key, value).apply()
    }

    fun getValueString(context: Context, key: String): String {
        return preferences(context).getString(key, "") ?: ""
    }

    /**
     * defaultValue comes back only when the key is missing.
     */
    fun getValueBoolean(context: Context, key: String, defaultValue: Boolean): Boolean {
        return preferences(context).getBoolean(key, defaultValue)
    }

    fun setLanguage(context: Context, languageCode: String) {
        save(context, LANGUAGE_KEY, languageCode)
    }

    /**
     * "en" until a language is stored.
     */
    fun getLanguage(context: Context): String {
        return preferences(context).getString(LANGUAGE_KEY, "en") ?: "en"
    }

    fun clearSharedPreference(context: Context) {
        // Removes every key at once, language_key included.
        preferences(context).edit().clear().apply()
    }

    companion object {
        private const val PREFS_NAME = "handy_delivery_preferences"
        private const val LANGUAGE_KEY = "language_key"
    }
}
