/*
 * Pairs a package number with its weight, both kept as nullable strings.
 */
package com.alvilor.handydelivery.data.model.my_trips

data class Weight (
	val packageNumber : String? = null,
	val packageWeight : String? = null
)
