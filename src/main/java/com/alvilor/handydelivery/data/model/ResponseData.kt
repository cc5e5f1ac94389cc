/*
 * Holds an id, name, code, direction and isDefault value, all nullable and defaulting to null.
 */
package com.alvilor.handydelivery.data.model

data class ResponseData(
    val id:Long? = null,
    val name:String? = null,
    val code:String? = null,
    val direction:String? = null,
    val isDefault:Long? =null
)
