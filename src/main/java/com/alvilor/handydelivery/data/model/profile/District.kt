/*
 * An id-and-name pair that also points to its city through cityID.
 */
package com.alvilor.handydelivery.data.model.profile

data class District(
    val id: Long? = null,
    val name: String? = null,
    val cityID: Long? = null
)
