/*
 * Request body with a phone country code and phone number, both required strings.
 */
package com.alvilor.handydelivery.data.model.forgot_password

data class ForgotPasswordRequest(
    val phone_country_code: String,
    val phone_number: String
)
