/*
 * Response with optional status and message strings, plus the payload kept as an untyped Gson
 * JsonObject.
 */
package com.alvilor.handydelivery.data.model.forgot_password

import com.google.gson.JsonObject

data class ForgotPasswordResponseForgotPasswordDTO(
    val status: String? = null,
    val message: String? = null,
    val data: JsonObject? = null
)
