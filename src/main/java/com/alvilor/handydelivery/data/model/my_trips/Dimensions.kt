/*
 * Keeps width, height and length as nullable strings rather than numbers.
 */
package com.alvilor.handydelivery.data.model.my_trips

data class Dimensions(
    val width: String? = null,
    val height: String? = null,
    val length: String? = null
)
