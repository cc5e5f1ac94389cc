package com.alvilor.handydelivery.data.model

/**
 * An order under Active-Orders/<driverId>. All fields default to null; id is copied from the
 * database key after reading.
 */
data class ActiveOrderModel(
    var id:String? = null,
    var status:String? = null,
    val order_number:String? = null,
    val weight: Weight? = null
)
