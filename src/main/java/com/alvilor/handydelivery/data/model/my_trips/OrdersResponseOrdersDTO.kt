/*
 * Holds a status, message and nested Data payload, each nullable and defaulting to null.
 */
package com.alvilor.handydelivery.data.model.my_trips

data class OrdersResponseOrdersDTO (
	val status : String? = null,
	val message : String? = null,
	val data : Data? = null
)
