/*
 * Holds width, height and length as nullable text, each defaulting to null.
 */
package com.alvilor.handydelivery.data.model.order_details

data class Dimensions(
    val width: String? = null,
    val height: String? = null,
    val length: String? = null
)
