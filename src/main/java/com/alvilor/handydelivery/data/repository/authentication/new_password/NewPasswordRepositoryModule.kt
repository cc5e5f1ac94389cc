/*
 * Provides NewPasswordRepository through its no-argument constructor; unscoped, so each request
 * gets a new instance.
 */
package com.alvilor.handydelivery.data.repository.authentication.new_password

import dagger.Module
import dagger.Provides

@Module
class NewPasswordRepositoryModule {
    @Provides
    fun provideNewPasswordRepository(): NewPasswordRepository {
        return NewPasswordRepository()
    }
}
