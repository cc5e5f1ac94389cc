/*
 * Wraps status, message and a ResponseData payload, all nullable with null defaults.
 */
package com.alvilor.handydelivery.data.model

data class ChangeLanguageResponse(
    val status: String? = null,
    val message: String? = null,
    val data: ResponseData? = null
)
