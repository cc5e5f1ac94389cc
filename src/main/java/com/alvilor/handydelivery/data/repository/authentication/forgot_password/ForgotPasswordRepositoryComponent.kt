/*
 * Dagger component that builds ForgotPasswordRepository from ForgotPasswordRepositoryModule and
 * can fill the @Inject fields of an existing instance with ApiModule's ApiService.
 */
package com.alvilor.handydelivery.data.repository.authentication.forgot_password

import com.alvilor.handydelivery.common.api.ApiModule

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [ForgotPasswordRepositoryModule::class, ApiModule::class])
interface ForgotPasswordRepositoryComponent {
    fun getForgotPasswordRepository(): ForgotPasswordRepository
    fun setForgotPasswordRepository(forgotPasswordRepository: ForgotPasswordRepository)
}
