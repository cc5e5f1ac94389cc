/*
 * Holds a customer's name and phone; either may be null.
 */
package com.alvilor.handydelivery.data.model.order_details

data class ShippingAddress(
    val customerName: String? = null,
    val customerPhone: String? = null
)
