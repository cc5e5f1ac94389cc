/*
 * Pairs a package number with its weight, both kept as text.
 */
package com.alvilor.handydelivery.data.model.order_details

data class Weight(
    val packageNumber: String? = null,
    val packageWeight: String? = null
)
