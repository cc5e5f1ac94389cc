/*
 * Carries a status string and an active flag, both optional and null by default.
 */
package com.alvilor.handydelivery.data.model.approval_status

data class DataApprovalStatusDTO(
    val status: String? = null,
    val is_active: Boolean? = null
)
