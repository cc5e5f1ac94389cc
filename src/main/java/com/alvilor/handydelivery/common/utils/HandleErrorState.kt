package com.alvilor.handydelivery.common.utils

import android.content.Context
import android.content.Intent

import com.alvilor.handydelivery.R
import com.alvilor.handydelivery.common.utils.ui_operations.UiOperations
import com.alvilor.handydelivery.ui.screens.authentication.login.LoginActivity

import org.json.JSONObject

import retrofit2.HttpException

/**
 * Handles a failed request. A 401 restarts the login screen in a fresh task, clearing the back
 * stack; FLAG_ACTIVITY_NEW_TASK also lets a non-activity context start it. Any other HTTP error
 * shows at most one message from the body, and errors that are not HTTP show a generic message.
 */
fun handleErrorState(context: Context, uiOperations: UiOperations, throwable: Throwable) {
    var errorMessage = ""

    if (throwable is HttpException) {
        if (throwable.response()!!.code() == 401) { //unauthorized, back to login
            val intent = Intent(context, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        } else {
            try {
                //read the error body and show the first message it carries
                val jObjError = JSONObject(throwable.response()!!.errorBody()!!.string())
                // Field errors take priority in the order email, password, phone_number,
                // phone, status, and only the first string of the first matching array is
                // shown. Without an "errors" object, the top-level "message" is used. If
                // neither is present, nothing is shown.
                if (jObjError.has("errors")) {
                    val errorObject = jObjError.getJSONObject("errors")

                    if (errorObject.has("email")) {
                        errorMessage = errorObject.getJSONArray("email").get(0).toString()
                        uiOperations.renderToastGivenString(context, errorMessage)
                    } else if (errorObject.has("password")) {
                        errorMessage = errorObject.getJSONArray("password").get(0).toString()
                        uiOperations.renderToastGivenString(context, errorMessage)
                    } else if (errorObject.has("phone_number")) {
                        errorMessage = errorObject.getJSONArray("phone_number").get(0).toString()
                        uiOperations.renderToastGivenString(context, errorMessage)
                    } else if (errorObject.has("phone")) {
                        errorMessage = errorObject.getJSONArray("phone").get(0).toString()
                        uiOperations.renderToastGivenString(context, errorMessage)
                    } else if (errorObject.has("status")) {
                        errorMessage = errorObject.getJSONArray("status").get(0).toString()
                        uiOperations.renderToastGivenString(context, errorMessage)
                    }

                } else {
                    if (jObjError.has("message")) {
                        errorMessage = jObjError.getString("message").toString()
                        uiOperations.renderToastGivenString(context, errorMessage)
                    }
                }
                // This is reached only when the body parsed. A missing body or non-JSON text
                // jumps to the catch, so that error is neither logged nor shown.
                uiOperations.logError(throwable)
            } catch (e: Exception) {
                print("ERROR")
            }
        }
    } else {
        uiOperations.logError(throwable)
        uiOperations.renderToastGivenString(context, context.getString(R.string.there_is_an_error))
    }
}
