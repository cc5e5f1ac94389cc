/*
 * Holds a store's logo, name, phone country code and number, and description, all optional.
 */
package com.alvilor.handydelivery.data.model.my_trips

data class StoreInfo (
	val logo : String? = null,
	val name : String? = null,
	val phoneCountryCode : String? = null,
	val phoneNumber : String? = null,
	val description : String? = null
)
