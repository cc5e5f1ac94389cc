/*
 * Paging details for one result page; every field defaults to null when absent.
 */
package com.alvilor.handydelivery.data.model.my_trips

data class Meta(
    val currentPage: Int? = null,
    val from: Int? = null,
    val lastPage: Int? = null,
    val links: List<Link>? = null,
    val path: String? = null,
    val perPage: Int? = null,
    val to: Int? = null,
    val total: Int? = null
)
