/*
 * Holds an id, a name and a city_id integer; all three are required and non-null.
 */
package com.alvilor.handydelivery.data.model

data class District(
    val city_id: Int,
    val id: Int,
    val name: String
)
