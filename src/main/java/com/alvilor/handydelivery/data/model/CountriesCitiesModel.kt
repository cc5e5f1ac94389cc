package com.alvilor.handydelivery.data.model

/**
 * One country of the countries-cities list, with its logo and its cities.
 */
data class CountriesCitiesModel(
    val id: Int? = null,
    val name: String? = null,
    val logo: String? = null,
    val cities: List<City>? = null
)
