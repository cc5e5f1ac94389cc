/*
 * Holds a package number and weight as text, each null by default.
 */
package com.alvilor.handydelivery.data.model

data class Weight(
    val package_number: String? = null,
    val package_weight: String? = null
)
