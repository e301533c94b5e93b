/*
 * Room database at schema version 1, holding only the sessions entity and handing out its
 * SessionDao.
 */
package com.dradario.custompromos.session

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [SessionRecord::class], version = 1, exportSchema = false)
abstract class UserActivityDatabase : RoomDatabase() {
    abstract fun getSessionDao(): SessionDao
}
