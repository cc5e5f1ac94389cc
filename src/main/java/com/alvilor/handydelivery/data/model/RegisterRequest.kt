/*
 * Gathers the fields for a new account; all are required strings except terms, which is an Int,
 * and the device token and city id, which may be null.
 */
package com.alvilor.handydelivery.data.model

data class RegisterRequest(
    val profile_image:String,
    val name:String,
    val last_name:String,
    val email:String,
    val password:String,
    val password_confirmation:String,
    val phone_country_code:String,
    val phone_number:String,
    val gender:String,
    val terms:Int,
    val driver_device_token:String?,
    val city_id:String?
)
