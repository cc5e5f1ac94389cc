/*
 * Holds a customer's name and phone, both nullable strings that default to null.
 */
package com.alvilor.handydelivery.data.model.my_trips

data class ShippingAddress (
	val customerName : String? = null,
	val customerPhone : String? = null
)
