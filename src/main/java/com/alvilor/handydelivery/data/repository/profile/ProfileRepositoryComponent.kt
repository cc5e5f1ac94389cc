/*
 * Hands out ProfileRepository; its unscoped provider builds a new one per call.
 */
package com.alvilor.handydelivery.data.repository.profile

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [ProfileRepositoryModule::class])
interface ProfileRepositoryComponent {
    fun getProfileRepository(): ProfileRepository
}
