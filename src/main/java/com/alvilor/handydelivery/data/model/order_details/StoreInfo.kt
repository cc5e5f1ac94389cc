/*
 * Holds store details; the phone is split into country code and number.
 */
package com.alvilor.handydelivery.data.model.order_details

data class StoreInfo(
    val logo: String? = null,
    val name: String? = null,
    val phoneCountryCode: String? = null,
    val phoneNumber: String? = null,
    val description: String? = null
)
