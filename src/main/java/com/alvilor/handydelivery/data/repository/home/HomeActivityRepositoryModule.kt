/*
 * Supplies a new HomeActivityRepository per request; its own init fetches its dependencies.
 */
package com.alvilor.handydelivery.data.repository.home

import dagger.Module
import dagger.Provides

@Module
class HomeActivityRepositoryModule {
    @Provides
    fun provideHomeActivityRepository(): HomeActivityRepository {
        return HomeActivityRepository()
    }
}
