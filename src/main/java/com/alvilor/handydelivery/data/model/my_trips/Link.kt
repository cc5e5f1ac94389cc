/*
 * One entry with a url, a label and an active flag, all optional.
 */
package com.alvilor.handydelivery.data.model.my_trips

data class Link(
    val url: String? = null,
    val label: String? = null,
    val active: Boolean? = null
)
