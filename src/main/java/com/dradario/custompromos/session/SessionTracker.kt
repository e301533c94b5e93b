/*
 * Times one app session at a time. startSession records the wall-clock start, and endSession
 * writes a sessions row holding the end time, the elapsed seconds and the counter's current value,
 * then clears the start.
 */
package com.dradario.custompromos.session

import com.dradario.custompromos.Counter
import java.util.concurrent.TimeUnit

internal class SessionTracker(
    userActivityDb: UserActivityDatabase,
    private val sessionCounter: Counter
) {

    private val sessionDao = userActivityDb.getSessionDao()

    /**
     * -1 means no session is open. Calling endSession without startSession, or calling it twice,
     * writes nothing, and a second startSession restarts the clock.
     */
    private var startTime: Long = -1

    fun endSession() {
        if (startTime != -1L) {
            // Truncates to whole seconds, so 2,500 ms elapsed stores 2.
            val duration = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTime)
            startTime = -1
            sessionDao.insertSession(
                SessionRecord(
                    timestamp = System.currentTimeMillis(), duration = duration,
                    count = sessionCounter.getValue()
                )
            )
        }
    }

    fun startSession() {
        startTime = System.currentTimeMillis()
    }
}
