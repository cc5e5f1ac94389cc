/*
 * Describes a language by id, name, code, direction and isDefault (a Long), all nullable, null by
 * default.
 */
package com.alvilor.handydelivery.data.model.profile

data class Language(
    val id: Long? = null,
    val name: String? = null,
    val code: String? = null,
    val direction: String? = null,
    val isDefault: Long? = null
)
