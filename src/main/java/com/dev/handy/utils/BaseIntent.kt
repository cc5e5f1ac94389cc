/*
 * Top-level helpers that hand a location or phone number to other apps through implicit intents
 * started from the given context.
 */
package com.dev.handy.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

fun googleMapIntent(latitude: String, longitude: String, context: Context) {
    val uri = "http://maps.google.com/maps?daddr=&daddr=${latitude.toDouble()},${longitude.toDouble()}"
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
    context.startActivity(intent)
}

fun phoneIntent(phoneNumber:String,context:Context){
    val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null))
    context.startActivity(intent)
}
