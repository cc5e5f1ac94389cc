/*
 * Carries phone, password and device details for login; only the device token and device type may
 * be null.
 */
package com.alvilor.handydelivery.data.model

data class LoginRequest(
    val phone_country_code:String,
    val phone_number:String,
    val password:String,
    val firebase_token:String?,
    val device_type:String?
)
