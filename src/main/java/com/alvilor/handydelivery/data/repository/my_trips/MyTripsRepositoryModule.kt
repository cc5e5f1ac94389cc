/*
 * Unscoped provider: each request builds a new MyTripsRepository by its no-argument constructor.
 */
package com.alvilor.handydelivery.data.repository.my_trips

import dagger.Module
import dagger.Provides

@Module
class MyTripsRepositoryModule {
    @Provides
    fun provideMyTripsRepository(): MyTripsRepository {
        return MyTripsRepository()
    }
}
