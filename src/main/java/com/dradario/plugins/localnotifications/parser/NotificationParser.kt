/*
 * Turns a map of named arguments into a NotificationInfo by reading six keys in a fixed order
 * through nested DataResult flatMap calls. Each step runs only if the one before it succeeded, so
 * the first failing key ends the chain and its failure is returned unchanged, and later keys are
 * never read. The icon colour string goes through parseHexColor and the icon resource name through
 * the application's getDrawableResId, and both give Int values.
 */
package com.dradario.plugins.localnotifications.parser

import android.app.Application
import com.dradario.plugins.localnotifications.result.DataResult
import com.dradario.plugins.localnotifications.entity.NotificationInfo
import com.dradario.plugins.localnotifications.util.getDrawableResId
import com.dradario.plugins.localnotifications.util.obtainArgument
import com.dradario.plugins.localnotifications.util.parseHexColor

internal class NotificationParser(private val application: Application) {

    /**
     * Description and group key are requested as String? while id, title, colour and icon use
     * non-null types; the nesting order decides which failure is reported when several keys are
     * bad, e.g. a bad id hides a bad colour.
     */
    fun parseNotificationInfo(arguments: Map<String, Any?>): DataResult<NotificationInfo> {
        return arguments.obtainArgument<Int>("notificationId")
            .flatMap { id ->
                arguments.obtainArgument<String>("notificationTitle")
                    .flatMap { title ->
                        arguments.obtainArgument<String?>("notificationDescription")
                            .flatMap { description ->
                                arguments.obtainArgument<String?>("notificationGroupKey")
                                    .flatMap { groupKey ->
                                        parseIconColor(arguments)
                                            .flatMap { colorInt ->
                                                parseIconResName(arguments).map { iconResId ->
                                                    NotificationInfo(
                                                        id,
                                                        title,
                                                        description,
                                                        groupKey,
                                                        colorInt,
                                                        iconResId
                                                    )
                                                }
                                            }
                                    }
                            }
                    }
            }
    }

    /**
     * A failure in reading the hex string is returned before parseHexColor is called.
     */
    private fun parseIconColor(arguments: Map<String, Any?>): DataResult<Int> {
        return arguments.obtainArgument<String>("notificationIconHexColor")
            .flatMap { parseHexColor(it) }
    }

    /**
     * Uses the Application held by this parser to resolve the name into a drawable resource id.
     */
    private fun parseIconResName(arguments: Map<String, Any?>): DataResult<Int> {
        return arguments.obtainArgument<String>("notificationIconResName")
            .flatMap { application.getDrawableResId(it) }
    }
}
