/*
 * Builds and posts a single onboarding notification and describes it for analytics. getAnalystData
 * posts the notification from createNotificationBuilder under a fixed id, then returns AnalystData
 * with the same message, icon name and id. Tapping the notification broadcasts to
 * ReturnOnboardingNotificationReceiver with those values as extras, so the return report carries
 * the same identifiers as the display. Subclasses may override createNotificationBuilder and reuse
 * getNotificationManager.
 */
package com.dradario.onboarding.notification.activitycallbacks

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import notification.analyst.api.AnalystData
import notification.analyst.api.NotificationDisplayer

open class OnboardingNotification(
    private val context: Context,
    @DrawableRes private val iconResId: Int,
    private val title: String,
    private val text: String,
    @ColorInt private val color: Int? = null,
    private val notificationChannelName: String =
            context.packageManager.getApplicationLabel(context.applicationInfo).toString()
) : NotificationDisplayer {

    override fun getAnalystData(): AnalystData {
        // Each call posts the notification. Because the id is fixed, a repeat call replaces the
        // shown notification instead of adding a second one.
        getNotificationManager().notify(
            764255812, createNotificationBuilder().build()
        )
        return AnalystData(
            msg = "$title $text",
            sound = "",
            picture = getSmallIconName(),
            pushId = "764255812",
            timeStamp = System.currentTimeMillis()
        )
    }

    open fun createNotificationBuilder(): NotificationCompat.Builder {
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not duplicate it, so calling this on every build is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                    NotificationChannel("onboardingReturn", notificationChannelName, NotificationManager.IMPORTANCE_DEFAULT)
            getNotificationManager().createNotificationChannel(notificationChannel)
        }

        val builder = NotificationCompat.Builder(context, "onboardingReturn")
            .setDefaults(NotificationCompat.DEFAULT_ALL)
        // The color is applied only when one was passed; otherwise the builder keeps its default.
        color?.let(builder::setColor)
        // The request code and extras reuse the id and message from getAnalystData.
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code, so the
        // receiver always sees the latest title and text.
        builder.setSmallIcon(iconResId)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(
                PendingIntent.getBroadcast(
                    context,
                    764255812,
                    Intent(context, ReturnOnboardingNotificationReceiver::class.java).apply {
                        putExtra("msgExtra", "$title $text")
                        putExtra("soundExtra", "")
                        putExtra("pictureExtra", getSmallIconName())
                        putExtra("idExtra", "764255812")
                    },
                    PendingIntent.FLAG_CANCEL_CURRENT
                )
            )
            .setAutoCancel(true)
        return builder
    }

    /**
     * Falls back to an empty string when iconResId does not resolve, so analytics data is still
     * built for an unknown icon.
     */
    private fun getSmallIconName(): String {
        return try {
            context.resources.getResourceEntryName(iconResId)
        } catch (e: Resources.NotFoundException) {
            return ""
        }
    }

    protected fun getNotificationManager(): NotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

}
