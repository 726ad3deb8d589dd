/*
 * Registers a high-importance notification channel with lights, vibration, badges and private
 * lock-screen visibility, but only when SystemInfo.isSupported() is true. The id is returned
 * either way so callers can pass it straight to a notification builder.
 */
package app.media2

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager

/**
 * Notification channel creation utilities.
 */
object NotificationChannels {

    fun createChannel(notificationManager: NotificationManager, channelId: String, channelName: String): String {
        if (SystemInfo.isSupported()) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notChan = NotificationChannel(channelId, channelName, importance)
            notChan.enableLights(true)
            notChan.enableVibration(true)
            notChan.setShowBadge(true)
            notChan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            notificationManager.createNotificationChannel(notChan)
        }
        return channelId
    }
}
