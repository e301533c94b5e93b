/*
 * Turns the argument map of a show or schedule call into NotificationDetails from two nested maps:
 * notificationInfo, parsed by NotificationParser, and notificationChannelInfo, parsed by
 * ChannelInfoParser.
 */
package com.dradario.plugins.localnotifications.parser

import android.app.Application
import com.dradario.plugins.localnotifications.entity.NotificationDetails
import com.dradario.plugins.localnotifications.result.DataResult as Result
import com.dradario.plugins.localnotifications.util.obtainArgument

internal class DetailsBuilder(application: Application) {

    private val parser: NotificationParser = NotificationParser(application)

    private val channelParser = ChannelInfoParser()

    fun buildDetails(arguments: Map<String, Any>): Result<NotificationDetails> {
        // The channel lookup runs inside the step that receives the parsed info, so both are in
        // scope to build NotificationDetails.
        return obtainArgument<Map<String, Any>>(arguments, "notificationInfo")
            .flatMap { args -> parser.parseNotificationInfo(args) }
            .flatMap { info ->
                obtainArgument<Map<String, Any>>(arguments, "notificationChannelInfo")
                    .flatMap { args -> channelParser.parseChannelInfo(args) }
                    .map { channel -> NotificationDetails(info, channel) }
            }
    }
}
