/*
 * Pairs a key with a label; Data uses it for gateway and status.
 */
package com.alvilor.handydelivery.data.model.order_details

data class CustomObject(
    val key: String? = null,
    val label: String? = null
)
