/*
 * Holds a key and a label, both nullable strings that default to null.
 */
package com.alvilor.handydelivery.data.model.my_trips

data class Gateway(
    val key: String? = null,
    val label: String? = null
)
