/*
 * Holds one order's details as nullable fields that default to null. Money values and coordinates
 * are kept as strings, and nested types cover the gateway, addresses, size, weight, store and
 * items.
 */
package com.alvilor.handydelivery.data.model.my_trips

data class OrderData(
    val id: Int? = null,
    val orderNumber: String? = null,
    val gateway: Gateway? = null,
    val currency: String? = null,
    val amount: String? = null,
    val deliveryFees: String? = null,
    val deliveryFeesWithVat: String? = null,
    val vat: String? = null,
    val sourceAddress: String? = null,
    val destinationAddress: String? = null,
    val sourceLocationCoordinates: String? = null,
    val destinationLocationCoordinates: String? = null,
    val trackNumber: String? = null,
    val status: Gateway? = null,
    val createdAt: String? = null,
    val shippingAddress: ShippingAddress? = null,
    val dimensions: Dimensions? = null,
    val weight: Weight? = null,
    val storeInfo: StoreInfo? = null,
    val city: City? = null,
    val district: City? = null,
    val service: City? = null,
    val orderItems: List<OrderItems>? = null
)
