/*
 * One order line item, with a string amount and an integer quantity.
 */
package com.alvilor.handydelivery.data.model.my_trips

data class OrderItems(
    val description: String? = null,
    val amount: String? = null,
    val skuCode: String? = null,
    val quantity: Int? = null
)
