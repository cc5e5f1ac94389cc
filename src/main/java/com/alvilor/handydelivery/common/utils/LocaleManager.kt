package com.alvilor.handydelivery.common.utils

import android.content.Context
import android.content.res.Configuration

import com.alvilor.handydelivery.data.shared.DaggerSharedPrefrencesHelperComponent
import com.alvilor.handydelivery.data.shared.SharedPrefrencesHelper

import java.util.Locale

/**
 * Applies the stored language ("en" or "ar") to contexts and their resources.
 */
object LocaleManager {

    val sharedPrefrencesHelper: SharedPrefrencesHelper =
        DaggerSharedPrefrencesHelperComponent.create().sharedPrefrencesHelper

    /**
     * Returns a context whose resources use the stored language.
     */
    fun setLocale(context: Context?): Context {
        return updateResources(context!!, sharedPrefrencesHelper.getLanguage(context))
    }

    /**
     * Applies the stored language to an already created context, such as an activity in onCreate.
     */
    fun setLocalization(context: Context) {
        updateResources(context, sharedPrefrencesHelper.getLanguage(context))
    }

    /**
     * Sets the default locale and updates the context's resources in place; the returned context
     * carries the same configuration.
     */
    fun updateResources(context: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return context.createConfigurationContext(configuration)
    }
}
