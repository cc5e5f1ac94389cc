/*
 * Builds a new SharedPrefrencesHelper on every request, since the provider method has no scope.
 */
package com.alvilor.handydelivery.data.shared

import dagger.Module
import dagger.Provides

@Module
class SharedPrefrencesHelperModule {
    @Provides
    fun provideSharedPrefrencesHelper(): SharedPrefrencesHelper {
        return SharedPrefrencesHelper()
    }
}
