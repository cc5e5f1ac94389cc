/*
 * Top-level wrapper: a text status and message alongside the optional order Data.
 */
package com.alvilor.handydelivery.data.model.order_details

data class OrderDetailsModel(
    val status: String? = null,
    val message: String? = null,
    val data: Data? = null
)
