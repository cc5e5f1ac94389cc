/*
 * Pairs an integer id with a name; both are required and non-null.
 */
package com.alvilor.handydelivery.data.model

data class City(
    val id: Int,
    val name: String
)
