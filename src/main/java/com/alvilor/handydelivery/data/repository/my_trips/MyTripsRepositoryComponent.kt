/*
 * Hands out MyTripsRepository; its unscoped provider builds a new one per call.
 */
package com.alvilor.handydelivery.data.repository.my_trips

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [MyTripsRepositoryModule::class])
interface MyTripsRepositoryComponent {
    fun getMyTripsRepository(): MyTripsRepository
}
