/*
 * Pairs an optional numeric id with a name for a city.
 */
package com.alvilor.handydelivery.data.model.profile

data class City(
    val id: Long? = null,
    val name: String? = null
)
