/*
 * Contract for objects that hand out a PushEventSink, which may be null.
 */
package com.dradario.plugins.localnotifications

import app.push.PushEventSink

interface NotificationProvider {
    fun getNotifier(): PushEventSink?
}
