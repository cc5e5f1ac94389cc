/*
 * Pairs a service provider's integer id with its name; both must be given.
 */
package com.alvilor.handydelivery.data.model

data class ServiceProvider(
    val id:Int,
    val name:String,
)
