package com.alvilor.handydelivery.data.model.locationData

/**
 * One location fix; the values are kept as strings, as they are written to the driver node.
 */
data class LocationData(
    val lat: String,
    val lng: String,
    val bearing: String
)
