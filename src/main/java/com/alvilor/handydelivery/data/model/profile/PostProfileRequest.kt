/*
 * Mutable profile update data: the four text fields start as empty strings, and avatar is an
 * optional File, null by default.
 */
package com.alvilor.handydelivery.data.model.profile

import java.io.File

data class PostProfileRequest(
    var name: String = "",
    var email: String = "",
    var phone_country_code: String = "",
    var phone_number: String = "",
    var avatar: File? = null
)
