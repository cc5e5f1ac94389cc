/*
 * Five required, non-null strings with no defaults: phone country code and number, reset code,
 * password and its confirmation.
 */
package com.alvilor.handydelivery.data.model.reset_password

data class ResetPasswordRequest(
    val phone_country_code:String,
    val phone_number:String,
    val reset_password_code:String,
    val password:String,
    val password_confirmation:String,
)
