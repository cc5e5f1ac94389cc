/*
 * Wraps a nullable list of OrderData with Links and Meta objects, all null by default.
 */
package com.alvilor.handydelivery.data.model.my_trips

data class Data(
    val data: List<OrderData>? = null,
    val links: Links? = null,
    val meta: Meta? = null
)
