/*
 * Holds nullable status, message and data fields, each defaulting to null.
 */
package com.alvilor.handydelivery.data.model

data class ChangeNotificationModel(
    val status: String? = null,
    val message: String? = null,
    val data: Data? = null
){
    /**
     * Inside this class, Data means this nested type, not the package-level Data.
     */
    data class Data(
        val allow_push_notification: Boolean? = null
    )
}
