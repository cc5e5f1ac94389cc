/*
 * Holds an optional status and message plus an untyped JSONObject payload, all defaulting to null.
 */
package com.alvilor.handydelivery.data.model.new_password

import org.json.JSONObject

data class NewPasswordResponseNewPasswordDTO (
    val status : String? = null,
    val message : String? = null,
    val data : JSONObject? = null
)
