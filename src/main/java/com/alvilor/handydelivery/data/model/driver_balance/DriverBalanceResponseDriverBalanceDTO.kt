/*
 * Fields default to null and are reachable only through the getters.
 */
package com.alvilor.handydelivery.data.model.driver_balance

/**
 * Response of marketplace/driver-balance; getBalance reads the balance inside data.
 */
class DriverBalanceResponseDriverBalanceDTO(
    private val status: String? = null,
    private val message: String? = null,
    private val data: Data? = null
) {
    fun getStatus(): String? = status

    fun getMessage(): String? = message

    /**
     * A missing data object gives null here rather than throwing.
     */
    fun getBalance(): String? = data?.balance

    /**
     * Matches the nested data object of the JSON.
     */
    data class Data(
        val balance: String? = null
    )
}
