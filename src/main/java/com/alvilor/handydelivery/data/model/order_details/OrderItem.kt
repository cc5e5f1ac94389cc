/*
 * Holds one order line: description, amount as text, SKU code and quantity.
 */
package com.alvilor.handydelivery.data.model.order_details

data class OrderItem(
    val description: String? = null,
    val amount: String? = null,
    val skuCode: String? = null,
    val quantity: Int? = null
)
