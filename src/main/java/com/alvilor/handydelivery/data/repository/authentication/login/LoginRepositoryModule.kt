/*
 * Provides Dagger with a new LoginRepository built through its no-argument constructor.
 */
package com.alvilor.handydelivery.data.repository.authentication.login

import dagger.Module
import dagger.Provides

@Module
class LoginRepositoryModule {
    @Provides
    fun provideLoginRepository(): LoginRepository{
        return LoginRepository()
    }
}
