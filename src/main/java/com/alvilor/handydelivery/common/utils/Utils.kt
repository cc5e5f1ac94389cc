package com.alvilor.handydelivery.common.utils

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

import com.alvilor.handydelivery.R

object Utils {

    private var loadingDialog: Dialog? = null

    /**
     * Shows one non-cancelable progress dialog; a dialog still shown from an earlier call is
     * closed first.
     */
    fun showLoadingDialog(context: Context) {
        hideLoadingDialog()
        loadingDialog = Dialog(context).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
            show()
        }
    }

    fun hideLoadingDialog() {
        if (loadingDialog?.isShowing == true) loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * The stored language code, "en" until one is saved.
     */
    fun getCurrentLangUtil(context: Context): String {
        return LocaleManager.sharedPrefrencesHelper.getLanguage(context)
    }

    /**
     * The path prefix of the calls that send no X-Locale header: the language code and a slash,
     * for example "ar/".
     */
    fun getCurrentSubUrl(context: Context): String {
        return getCurrentLangUtil(context) + "/"
    }

    /**
     * The label of a trip status key; an unknown key is returned as it is.
     */
    fun getTripStatus(context: Context, status: String): String {
        return when (status) {
            "canceled", "cancelled" -> context.getString(R.string.canceled)
            "delivered" -> context.getString(R.string.delivered)
            "completed" -> context.getString(R.string.completed)
            else -> status
        }
    }
}
