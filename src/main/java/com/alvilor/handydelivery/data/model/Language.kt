/*
 * Describes a language by code, direction, id, name and an integer is_default value; none are
 * nullable.
 */
package com.alvilor.handydelivery.data.model

data class Language(
    val code: String,
    val direction: String,
    val id: Int,
    val is_default: Int,
    val name: String
)
