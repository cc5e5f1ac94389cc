/*
 * Holds a nullable phone country code and number; ResetPasswordResponseDTO carries it as its data.
 */
package com.alvilor.handydelivery.data.model.reset_password

data class Data(
    val phoneCountryCode: String? = null,
    val phoneNumber: String? = null
)
