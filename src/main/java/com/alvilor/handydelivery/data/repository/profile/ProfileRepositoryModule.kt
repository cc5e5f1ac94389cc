/*
 * Unscoped provider: each request builds a new ProfileRepository by its no-argument constructor.
 */
package com.alvilor.handydelivery.data.repository.profile

import dagger.Module
import dagger.Provides

@Module
class ProfileRepositoryModule {
    @Provides
    fun provideProfileRepository(): ProfileRepository {
        return ProfileRepository()
    }
}
