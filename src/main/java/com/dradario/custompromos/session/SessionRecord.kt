package com.dradario.custompromos.session

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * SessionTracker stores the session's end time as timestamp and the duration in seconds. An id of 0
 * lets Room generate the key.
 */
@Entity(tableName = "sessions")
class SessionRecord(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    @ColumnInfo(name = "timestamp") var timestamp: Long,
    @ColumnInfo(name = "duration") var duration: Long,
    @ColumnInfo(name = "count") var count: Int
)
