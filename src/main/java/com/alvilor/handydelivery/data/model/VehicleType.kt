/*
 * Pairs an integer id with a name; both values are required and non-null.
 */
package com.alvilor.handydelivery.data.model

data class VehicleType (
    val id:Int,
    val name:String
)
