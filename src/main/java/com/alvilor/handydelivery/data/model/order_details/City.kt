/*
 * Holds an optional numeric id and name, both defaulting to null.
 */
package com.alvilor.handydelivery.data.model.order_details

data class City(
    val id: Int? = null,
    val name: String? = null
)
