/*
 * Carries the current password plus a new password and its confirmation, all non-null and
 * required.
 */
package com.alvilor.handydelivery.data.model.new_password

data class NewPasswordRequest(
    val current_password: String,
    val password: String,
    val password_confirmation: String
)
