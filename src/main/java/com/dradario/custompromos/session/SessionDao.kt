/*
 * Room data-access interface for the sessions table. It inserts one session row and reads either
 * whole rows or only their ids, for all rows or for a timestamp window.
 */
package com.dradario.custompromos.session

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface SessionDao {

    @Insert
    fun insertSession(sessionRecord: SessionRecord)

    @Query("SELECT * FROM sessions")
    fun getSessions(): List<SessionRecord>

    /**
     * The window is half-open, so start is included and end is excluded. With start 1000 and end
     * 2000, a row stamped 1000 is returned and one stamped 2000 is not, so back-to-back windows
     * never share a row.
     */
    @Query("SELECT * FROM sessions WHERE timestamp >= :start AND timestamp < :end")
    fun getSessionsBetween(start: Long, end: Long): List<SessionRecord>

    @Query("SELECT id FROM sessions")
    fun getSessionIds(): List<Int>

    @Query("SELECT id FROM sessions WHERE timestamp >= :begin AND timestamp < :end")
    fun getSessionIdsBetween(begin: Long, end: Long): List<Int>
}
