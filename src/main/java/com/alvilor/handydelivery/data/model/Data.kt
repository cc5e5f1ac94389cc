/*
 * Holds a profile as non-null fields without defaults, so every value must be supplied; City,
 * District, Language and others nest as objects.
 */
package com.alvilor.handydelivery.data.model

data class Data(
    val allow_push_notification: Boolean,
    val authorization: String,
    val avatar: String,
    val city: City,
    val district: District,
    val email: String,
    val id: Int,
    val language: Language,
    val name: String,
    val national_identification_number: String,
    val nationality: Nationality,
    val phone_country_code: String,
    val phone_number: String,
    val service_provider: ServiceProvider,
    val vehicle_type: VehicleType
)
