/*
 * Holds a reset-password reply: status, message and a Data payload of phone details, all nullable,
 * null by default.
 */
package com.alvilor.handydelivery.data.model.reset_password

data class ResetPasswordResponseDTO(
    val status: String? = null,
    val message: String? = null,
    val data: Data? = null
)
