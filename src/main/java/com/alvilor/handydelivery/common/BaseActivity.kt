/*
 * Base for activities that applies the LocaleManager locale twice: once by wrapping the base
 * context before creation, and again through setLocalization after super.onCreate, so subclasses
 * get both without extra calls.
 */
package com.alvilor.handydelivery.common

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alvilor.handydelivery.common.utils.LocaleManager
import java.util.Locale

abstract class BaseActivity : AppCompatActivity() {
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(LocaleManager.setLocale(base))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocaleManager.setLocalization(this)
    }

    /**
     * Sets the JVM default locale and then replaces this activity's resource configuration with a
     * fresh Configuration that carries only that locale, leaving every other field at its default.
     */
    fun setLocale(language_type:String){
        val myLocale = Locale(language_type)
        Locale.setDefault(myLocale)
        val config = Configuration()
        config.locale = myLocale
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}
