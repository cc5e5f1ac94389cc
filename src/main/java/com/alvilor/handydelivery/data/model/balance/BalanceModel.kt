package com.alvilor.handydelivery.data.model.balance

/**
 * Response of marketplace/driver-balance mapped for the balance screen.
 */
data class BalanceModel(
    val status: String? = null,
    val message: String? = null,
    val data: Data? = null
) {
    data class Data(
        val balance: String? = null
    )
}
