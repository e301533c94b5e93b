/*
 * Reads the notificationChannelId, notificationChannelName and notificationChannelDescription
 * string entries from a Dart argument map and combines them into a NotificationChannelInfo. The
 * lookups are nested so that all three values are in scope when the object is built, and the
 * outcome is returned as a DataResult.
 */
package com.dradario.plugins.localnotifications.parser

import com.dradario.plugins.localnotifications.entity.NotificationChannelInfo
import com.dradario.plugins.localnotifications.result.DataResult as Result
import com.dradario.plugins.localnotifications.util.obtainArgument

internal class ChannelInfoParser {

    fun parseChannelInfo(
        arguments: Map<String, Any>
    ): Result<NotificationChannelInfo> {
        return obtainArgument<String>(arguments, "notificationChannelId")
            .flatMap { id ->
                obtainArgument<String>(arguments, "notificationChannelName")
                    .flatMap { name ->
                        obtainArgument<String>(arguments, "notificationChannelDescription")
                            .map { description ->
                                NotificationChannelInfo(id, name, description)
                            }
                    }
            }
    }
}
