/*
 * Dagger component for LoginRepository. It has a nullable getter and a members-injection method
 * that fills the repository's ApiService and SharedPrefrencesHelper fields from ApiModule and
 * SharedPrefrencesHelperModule.
 */
package com.alvilor.handydelivery.data.repository.authentication.login

import com.alvilor.handydelivery.common.api.ApiModule
import com.alvilor.handydelivery.data.shared.SharedPrefrencesHelperModule

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [LoginRepositoryModule::class, ApiModule::class, SharedPrefrencesHelperModule::class])
interface LoginRepositoryComponent {
    fun getLoginRepository(): LoginRepository?
    fun setLoginRepository(loginRepository: LoginRepository?)
}
