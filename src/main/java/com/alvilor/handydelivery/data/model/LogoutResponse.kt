package com.alvilor.handydelivery.data.model

/**
 * Read through the getters, as HomeActivity does.
 */
class LogoutResponse(
    private val status: String? = null,
    private val message: String? = null
) {
    fun getStatus(): String? = status

    fun getMessage(): String? = message
}
