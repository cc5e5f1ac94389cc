/*
 * Describes one order: prices, distance and coordinates held as text, plus nested address, size,
 * weight, store, location and item objects. Every field is nullable and defaults to null, so any
 * subset may be present.
 */
package com.alvilor.handydelivery.data.model.order_details

data class Data(
    val id: Int? = null,
    val orderNumber: String? = null,
    val gateway: CustomObject? = null,
    val currency: String? = null,
    val amount: String? = null,
    val deliveryFees: String? = null,
    val deliveryFeesWithVat: String? = null,
    val vat: String? = null,
    val distance: String? = null,
    val sourceAddress: String? = null,
    val destinationAddress: String? = null,
    val sourceLocationCoordinates: String? = null,
    val destinationLocationCoordinates: String? = null,
    val trackNumber: String? = null,
    val status: CustomObject? = null,
    val createdAt: String? = null,
    val shippingAddress: ShippingAddress? = null,
    val dimensions: Dimensions? = null,
    val weight: Weight? = null,
    val storeInfo: StoreInfo? = null,
    val city: City? = null,
    val district: City? = null,
    val service: City? = null,
    val orderItems: List<OrderItem>? = null,
)
