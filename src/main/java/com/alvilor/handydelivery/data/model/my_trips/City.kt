/*
 * Holds an optional integer id and name, either of which may be absent.
 */
package com.alvilor.handydelivery.data.model.my_trips

data class City(
    val id: Int? = null,
    val name: String? = null
)
