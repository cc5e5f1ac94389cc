/*
 * Wraps a login reply as a Data payload with message and status strings, none of them nullable.
 */
package com.alvilor.handydelivery.data.model

data class LoginResponse(
    val data:Data,
    val message:String,
    val status:String
)
