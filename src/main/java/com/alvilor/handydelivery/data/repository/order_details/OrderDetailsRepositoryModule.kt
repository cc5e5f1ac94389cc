/*
 * Unscoped provider: each request builds a new OrderDetailsRepository through its no-argument
 * constructor.
 */
package com.alvilor.handydelivery.data.repository.order_details

import dagger.Module
import dagger.Provides

@Module
class OrderDetailsRepositoryModule {
    @Provides
    fun provideOrderDetailsRepository(): OrderDetailsRepository {
        return OrderDetailsRepository()
    }
}
