/*
 * Shows short toasts, from a string resource id or a ready string, and writes a throwable with its
 * stack trace to the error log under the tag UiOperations.
 */
package com.alvilor.handydelivery.common.utils.ui_operations

import android.content.Context
import android.util.Log
import android.widget.Toast

import javax.inject.Inject

class UiOperations @Inject constructor() {

    fun renderToast(context: Context?, resId: Int) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
    }

    fun renderToastGivenString(context: Context?, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun logError(throwable: Throwable) {
        Log.e("UiOperations", throwable.message, throwable)
    }
}
