package com.alvilor.handydelivery.common.work

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

import com.alvilor.handydelivery.R

/**
 * Owns the notification channel of the location tracking notification.
 */
class NotificationClass {

    val mainNotificationId = "main_notification_channel"

    /**
     * Needs API 26; creating an existing channel again changes nothing.
     */
    fun createMainNotificationChannel(context: Context) {
        val channel = NotificationChannel(
            mainNotificationId,
            context.getString(R.string.app_name),
            NotificationManager.IMPORTANCE_LOW
        )
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }
}
