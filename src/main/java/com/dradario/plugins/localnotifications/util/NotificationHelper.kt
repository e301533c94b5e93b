/*
 * Posts a local notification from a NotificationDetails. showNotification builds the Notification
 * on the channel id from the details, makes sure that channel exists and then posts it under the
 * info's id. The supplied PendingIntent becomes the tap action, and auto-cancel removes the
 * notification once it is tapped.
 */
package com.dradario.plugins.localnotifications.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.dradario.plugins.localnotifications.entity.NotificationChannelInfo
import com.dradario.plugins.localnotifications.entity.NotificationDetails

private fun buildNotification(
    context: Context,
    details: NotificationDetails,
    contentIntent: PendingIntent
): Notification {
    val info = details.notificationInfo
    return NotificationCompat.Builder(
        context,
        details.notificationChannelInfo.id
    ).apply {
        setContentTitle(info.title)
        // A null description leaves the notification with no body text.
        setContentText(info.description)
        setSmallIcon(info.iconResId)
        setColor(info.colorInt)
        setPriority(NotificationCompat.PRIORITY_DEFAULT)
        setDefaults(NotificationCompat.DEFAULT_ALL)
        setContentIntent(contentIntent)
        setAutoCancel(true)
        // A group is set only when groupKey is non-null, so notifications without one stay
        // ungrouped.
        info.groupKey?.let {
            setGroup(it)
        }
    }.build()
}

fun Context.showNotification(notificationDetails: NotificationDetails, contentIntent: PendingIntent) {
    val notification = buildNotification(this, notificationDetails, contentIntent)
    // The channel is created before notify because on Android O and later a notification posted to
    // a missing channel is not shown. Creating a channel again with an existing id does not add a
    // second channel.
    this.createNotificationChannel(notificationDetails.notificationChannelInfo)
    NotificationManagerCompat.from(this).notify(notificationDetails.notificationInfo.id, notification)
}

// Notification channels exist only on Android O and later
private fun Context.createNotificationChannel(info: NotificationChannelInfo) {
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
        val notificationChannel =
            NotificationChannel(info.id, info.name, NotificationManager.IMPORTANCE_DEFAULT)
        notificationChannel.description = info.description
        val notificationManager = getSystemService(NotificationManager::class.java)

        // getSystemService may return null, and in that case the safe call simply skips creating
        // the channel.
        notificationManager?.createNotificationChannel(notificationChannel)
    }
}
