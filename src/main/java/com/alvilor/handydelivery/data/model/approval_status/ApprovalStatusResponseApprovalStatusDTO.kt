/*
 * Keeps the status response in private fields, each null by default, exposed only through the
 * three getters.
 */
package com.alvilor.handydelivery.data.model.approval_status

/**
 * Response of driver/get-driver-status, read through the getters.
 */
class ApprovalStatusResponseApprovalStatusDTO(
    private val status: String? = null,
    private val message: String? = null,
    private val data: DataApprovalStatusDTO? = null
) {
    fun getStatus(): String? = status

    fun getMessage(): String? = message

    fun getData(): DataApprovalStatusDTO? = data
}
