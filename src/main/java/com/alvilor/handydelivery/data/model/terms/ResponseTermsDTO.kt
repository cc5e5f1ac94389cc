package com.alvilor.handydelivery.data.model.terms

/**
 * Response of driver/get-terms-and-conditions; data carries the terms text.
 */
data class ResponseTermsDTO(
    val status: String? = null,
    val message: String? = null,
    val data: Data? = null
) {
    data class Data(
        val terms: String? = null
    )
}
