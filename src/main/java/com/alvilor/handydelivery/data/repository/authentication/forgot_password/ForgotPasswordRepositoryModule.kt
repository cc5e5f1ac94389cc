/*
 * Dagger module with an unscoped provider, so each request for ForgotPasswordRepository constructs
 * a new instance.
 */
package com.alvilor.handydelivery.data.repository.authentication.forgot_password

import dagger.Module
import dagger.Provides

@Module
class ForgotPasswordRepositoryModule {

    @Provides
    fun provideForgotPasswordRepository(): ForgotPasswordRepository{
        return ForgotPasswordRepository()
    }

}
