/*
 * Dagger singleton component exposing the ApiService bound in ApiModule.
 */
package com.alvilor.handydelivery.common.api

import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [ApiModule::class])
interface ApiComponent {
    val apiService: ApiService
}
