/*
 * Dagger component giving out NewPasswordRepository; its unscoped provider builds a new one on
 * every call.
 */
package com.alvilor.handydelivery.data.repository.authentication.new_password

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [NewPasswordRepositoryModule::class])
interface NewPasswordRepositoryComponent {
    fun getNewPasswordRepository(): NewPasswordRepository
}
