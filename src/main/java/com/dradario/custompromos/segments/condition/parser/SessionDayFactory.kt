/*
 * Builds a ComparatorCondition whose value is the spread of stored session ids divided by a day
 * count. Ids come from the session DAO, limited to the optional time_range. The divisor is the
 * number of days in that range or, when there is no range, the OnDay counter.
 */
package com.dradario.custompromos.segments.condition.parser

import com.dradario.custompromos.CounterEvent
import com.dradario.custompromos.promo.prefs.PrefsPromoRegistry
import com.dradario.custompromos.segments.SegmentsDependencies
import com.dradario.custompromos.segments.condition.ComparatorCondition
import org.json.JSONException
import java.util.concurrent.TimeUnit
import kotlin.math.floor

internal class SessionDayFactory(private val dependencies: SegmentsDependencies) {

    @Throws(JSONException::class)
    private fun loadDays(
        jsonString: String,
        timeRangeParser: TimeRangeParser
    ): List<Int> {
        val sessionDao = dependencies.core.userActivityDatabase.getSessionDao()
        return if (timeRangeParser.hasTimeRange(jsonString)) {
            with(timeRangeParser
                .parseTimeRange(jsonString, DateValueParser())
            ) { sessionDao.getSessionIdsBetween(first, last) }
        } else {
            sessionDao.getSessionIds()
        }
    }

    @Throws(JSONException::class)
    fun createCondition(jsonString: String): ComparatorCondition {
        val comparator = ComparatorParser().parse(jsonString, LongValueParser())
        val timeRangeParser = TimeRangeParser()
        val days = loadDays(jsonString, timeRangeParser)
        val dayRange = dayRange(jsonString, timeRangeParser)
        // Floor division: ids 3 to 12 give a span of 10, and over 4 days that is 2.5, stored as 2.
        val value = floor(spanOf(days).toDouble() / dayRange).toLong()

        return ComparatorCondition(value, comparator)
    }

    @Throws(JSONException::class)
    private fun dayRange(
        jsonString: String,
        timeRangeParser: TimeRangeParser
    ): Long {
        val span = if (timeRangeParser.hasTimeRange(jsonString)) {
            with(timeRangeParser.parseTimeRange(jsonString, DateValueParser())) {
                // toDays truncates, so a 36-hour range counts as 1 day.
                TimeUnit.MILLISECONDS.toDays(last - first)
            }
        } else {
            PrefsPromoRegistry(dependencies.context).counterFor(CounterEvent.OnDay).value.toLong()
        }
        // A zero day count is replaced by 1 so the division in createCondition never divides by
        // zero.
        return if (span == 0L) 1 else span
    }

    /**
     * The span is max minus min plus one, so ids 4 and 9 give 6; an empty list gives 0.
     */
    private fun spanOf(days: List<Int>): Int = days.minOrNull()
        ?.let { minDay -> days.maxOrNull()?.let { maxDay -> maxDay - minDay + 1 } }
        ?: 0

}
