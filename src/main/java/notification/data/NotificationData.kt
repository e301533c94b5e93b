/*
 * Carries a notification's message, sound, picture, ID and optional timestamp for event logging.
 */
package notification.data

data class NotificationData(
    val msg: String,
    val sound: String,
    val picture: String,
    val pushId: String,
    val timeStamp: Long? = null
)
