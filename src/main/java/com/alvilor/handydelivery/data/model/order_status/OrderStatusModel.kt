package com.alvilor.handydelivery.data.model.order_status

/**
 * Response of the order status calls, read through the getters.
 */
class OrderStatusModel(
    private val status: String? = null,
    private val message: String? = null
) {
    fun getStatus(): String? = status

    fun getMessage(): String? = message
}
