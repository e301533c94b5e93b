/*
 * Builds a ComparatorCondition whose value is the total duration, in whole minutes, of stored
 * sessions. The sessions can be limited by the time_range in the same JSON that holds the
 * comparator.
 */
package com.dradario.custompromos.segments.condition.parser

import com.dradario.custompromos.segments.SegmentsDependencies
import com.dradario.custompromos.segments.condition.ComparatorCondition
import com.dradario.custompromos.session.SessionRecord
import org.json.JSONException
import java.util.concurrent.TimeUnit

internal class SessionDurationFactory(private val dependencies: SegmentsDependencies) {

    @Throws(JSONException::class)
    private fun loadSessions(jsonString: String): List<SessionRecord> {
        val timeRangeParser = TimeRangeParser()
        val sessionDao = dependencies.core.userActivityDatabase.getSessionDao()
        // Without a time_range every stored session counts; a range with no end runs up to now.
        return if (timeRangeParser.hasTimeRange(jsonString)) {
            with(timeRangeParser
                .parseTimeRange(jsonString, DateValueParser())
            ) { sessionDao.getSessionsBetween(first, last) }
        } else {
            sessionDao.getSessions()
        }
    }

    @Throws(JSONException::class)
    fun createCondition(jsonString: String): ComparatorCondition {
        val comparator = ComparatorParser().parse(jsonString, LongValueParser())
        val value = totalMinutes(loadSessions(jsonString))
        return ComparatorCondition(value, comparator)
    }

    private fun totalMinutes(sessions: List<SessionRecord>): Long {
        // Durations are summed as seconds, and toMinutes truncates: a total of 150 seconds becomes
        // 2 minutes, and no sessions give 0.
        val totalSeconds = sessions.fold(0) { acc, sessionRecord -> acc + sessionRecord.duration.toInt() }
        return TimeUnit.SECONDS.toMinutes(totalSeconds.toLong())
    }

}
