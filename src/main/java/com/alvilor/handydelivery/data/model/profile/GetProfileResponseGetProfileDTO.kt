/*
 * Holds a profile reply: status, message and a GetProfileDTO payload, all nullable, null by
 * default.
 */
package com.alvilor.handydelivery.data.model.profile

data class GetProfileResponseGetProfileDTO(
    val status: String? = null,
    val message: String? = null,
    val data: GetProfileDTO? = null
)
