/*
 * Pairs a nationality's integer id with its name; both must be given.
 */
package com.alvilor.handydelivery.data.model

data class Nationality(
    val id:Int,
    val name:String,
)
