/*
 * Holds one listed order's id, status, number and weight; every field is nullable and defaults to
 * null, so it can be built with no arguments.
 */
package com.alvilor.handydelivery.data.model

data class ListedOrderModel(
    var id:String? = null,
    var status:String? = null,
    val order_number:String? = null,
    val weight: Weight? = null
)
