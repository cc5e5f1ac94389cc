/*
 * Gathers a user's profile: contact, identity, notification choice and location data.
 */
package com.alvilor.handydelivery.data.model.profile

/**
 * Nationality, vehicle type and service provider reuse City, so each is an id-and-name pair; every
 * field defaults to null.
 */
data class GetProfileDTO(
    val id: Long? = null,
    val avatar: String? = null,
    val name: String? = null,
    val email: String? = null,
    val phoneCountryCode: String? = null,
    val phoneNumber: String? = null,
    val allowPushNotification: Boolean? = null,
    val nationalIdentificationNumber: String? = null,
    val city: City? = null,
    val district: District? = null,
    val nationality: City? = null,
    val vehicleType: City? = null,
    val language: Language? = null,
    val serviceProvider: City? = null
)
