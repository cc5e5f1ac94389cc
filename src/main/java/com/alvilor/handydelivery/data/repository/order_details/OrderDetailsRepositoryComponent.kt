/*
 * Hands out OrderDetailsRepository; its provider is unscoped, so every call builds a new one.
 */
package com.alvilor.handydelivery.data.repository.order_details

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [OrderDetailsRepositoryModule::class])
interface OrderDetailsRepositoryComponent {
    fun getOrderDetailsRepository(): OrderDetailsRepository
}
