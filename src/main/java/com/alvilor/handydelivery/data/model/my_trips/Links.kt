/*
 * First and last are strings, while prev and next are typed Any and accept any value.
 */
package com.alvilor.handydelivery.data.model.my_trips

data class Links(
    val first: String? = null,
    val last: String? = null,
    val prev: Any? = null,
    val next: Any? = null
)
