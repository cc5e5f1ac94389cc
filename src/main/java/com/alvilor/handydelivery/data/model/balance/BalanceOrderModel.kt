/*
 * Every field defaults to null, so keys absent from the JSON read as null.
 */
package com.alvilor.handydelivery.data.model.balance

/**
 * Response of marketplace/driver-completed-orders: the driver's completed orders.
 */
data class BalanceOrderModel(
    val status: String? = null,
    val message: String? = null,
    val data: List<Order>? = null
) {
    /**
     * One completed order; the snake_case names match the JSON keys Gson reads.
     */
    data class Order(
        val id: Int? = null,
        val order_number: String? = null,
        val amount: String? = null,
        val delivery_fees: String? = null,
        val created_at: String? = null
    )
}
