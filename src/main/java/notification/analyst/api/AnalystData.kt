/*
 * Holds the notification fields reported to analysts; timeStamp is optional.
 */
package notification.analyst.api

data class AnalystData(
    val msg: String,
    val sound: String,
    val picture: String,
    val pushId: String,
    val timeStamp: Long? = null
)
