package com.alvilor.handydelivery.data.model

/**
 * An order under Active-Orders/<driverId>: the same fields as a listed order; id is copied from
 * the database key after reading.
 */
typealias ActiveOrderModel = ListedOrderModel
