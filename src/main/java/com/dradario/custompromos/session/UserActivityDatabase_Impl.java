/*
 * Room database backing the single UserActivityEntity table. getSessionDao lazily builds one
 * UserActivityDaoImpl shared by all callers. createOpenHelper supplies a version-1 delegate that
 * creates, drops and validates the table and forwards create and open events to registered
 * callbacks. createInvalidationTracker watches the same table, and clearAllTables empties it. The
 * identity hash written into room_master_table is the same string passed as the first hash to
 * RoomOpenHelper.
 */
package com.dradario.custompromos.session;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class UserActivityDatabase_Impl extends UserActivityDatabase {

    // volatile, so a DAO built by one thread is seen fully built by threads that read it outside
    // the lock.
    private volatile SessionDao userActivityDao;

    @Override
    public SessionDao getSessionDao() {
        // Double-checked locking: the fast path skips synchronization once the DAO exists, and the
        // second null check inside the lock stops two threads from each building one.
        if (userActivityDao != null) {
            return userActivityDao;
        } else {
            synchronized (this) {
                if (userActivityDao == null) {
                    userActivityDao = new UserActivityDaoImpl(this);
                }
                return userActivityDao;
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The tracker reports changes only for the table names listed here.
        return new InvalidationTracker(this, "UserActivityEntity");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 passed to the delegate is the schema version.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS lets this run against an existing database file without failing.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `UserActivityEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` INTEGER NOT NULL, `lengthInSeconds` INTEGER NOT NULL, `sessionId` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"16fa75b7384f2f4ce083739372b390bb\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `UserActivityEntity`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (UserActivityDatabase_Impl.this.mCallbacks != null) {
                    final int _size = UserActivityDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) UserActivityDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored and the tracker initialised before user callbacks run, so
                // a callback that queries finds a ready database.
                UserActivityDatabase_Impl.this.mDatabase = _db;
                UserActivityDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (UserActivityDatabase_Impl.this.mCallbacks != null) {
                    final int _size = UserActivityDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) UserActivityDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsUserActivityEntity = new HashMap<String, TableInfo.Column>(4);
                // The arguments are name, type, not-null flag and primary key position. Only id
                // has position 1; the others have 0, meaning they are not key columns.
                _columnsUserActivityEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsUserActivityEntity.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
                _columnsUserActivityEntity.put("lengthInSeconds", new TableInfo.Column("lengthInSeconds", "INTEGER", true, 0));
                _columnsUserActivityEntity.put("sessionId", new TableInfo.Column("sessionId", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUserActivityEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUserActivityEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUserActivityEntity = new TableInfo("UserActivityEntity", _columnsUserActivityEntity, _foreignKeysUserActivityEntity, _indicesUserActivityEntity);
                final TableInfo _existingUserActivityEntity = TableInfo.read(_db, "UserActivityEntity");
                // Compares the expected shape with the one read from disk. Any difference in
                // columns, foreign keys or indices throws, and the message prints both shapes.
                if (!_infoUserActivityEntity.equals(_existingUserActivityEntity)) {
                    throw new IllegalStateException("Migration didn't properly handle UserActivityEntity(com.dradario.custompromos.session.UserActivityEntity).\n"
                            + " Expected:\n" + _infoUserActivityEntity + "\n"
                            + " Found:\n" + _existingUserActivityEntity);
                }
            }
        }, "16fa75b7384f2f4ce083739372b390bb", "2137d3d186eace10a3e161a298a0b695");
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, since the delete and the VACUUM block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `UserActivityEntity`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally after the transaction ends, whether or not the delete succeeded; the
            // returned cursor is closed at once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so this step is skipped while an outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
