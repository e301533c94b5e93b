/*
 * Implements SessionDao with Room calls over the UserActivityEntity table. Each SessionRecord maps
 * id to id, timestamp to date, duration to lengthInSeconds and count to sessionId, both when
 * binding inserts and when reading rows back. Inserts go through an EntityInsertionAdapter inside
 * a transaction. Each query acquires a pooled RoomSQLiteQuery, runs it on the database, copies the
 * cursor into a list, and releases both in finally. The range queries include both bounds.
 */
package com.dradario.custompromos.session;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class UserActivityDaoImpl implements SessionDao {

    // The database that UserActivityDatabase_Impl passes in as itself; every query and transaction
    // runs through it.
    private final RoomDatabase database;

    public UserActivityDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<SessionRecord>(database) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so SQLite assigns the next autoincrement id.
                // OR IGNORE skips, without an error, a record whose non-zero id already exists.
                return "INSERT OR IGNORE INTO `UserActivityEntity`(`id`,`date`,`lengthInSeconds`,`sessionId`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SessionRecord value) {
                // Bind indices are 1-based and follow the column order in the insert statement
                // above.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getTimestamp());
                stmt.bindLong(3, value.getDuration());
                stmt.bindLong(4, value.getCount());
            }
        };
    }

    private final EntityInsertionAdapter<SessionRecord> insertionAdapter;

    @Override
    public void insertSession(SessionRecord session) {
        // setTransactionSuccessful runs only when the insert returns normally, while
        // endTransaction runs in every case, including when the insert throws.
        database.beginTransaction();
        try {
            insertionAdapter.insert(session);
            database.setTransactionSuccessful();
        }finally {
            database.endTransaction();
        }
    }

    @Override
    public List<SessionRecord> getSessions() {
        // Rows come back in ascending date order.
        final String _sql = "SELECT * FROM UserActivityEntity ORDER BY date";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            // Throws IllegalArgumentException if the table lacks the column, instead of returning
            // -1.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("lengthInSeconds");
            final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("sessionId");
            // Presized to the row count, so the list does not grow while it is filled.
            final List<SessionRecord> _result = new ArrayList<SessionRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SessionRecord _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                _item = new SessionRecord(_tmpId,_tmpTimestamp,_tmpDuration,_tmpCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Returns the pooled statement. The cursor is closed first, and both steps run even if
            // a column lookup throws.
            _statement.release();
        }
    }

    @Override
    public List<Integer> getSessionIds() {
        // There is no ORDER BY, so the distinct ids come in whatever order SQLite returns; each id
        // appears once.
        final String _sql = "SELECT DISTINCT sessionId FROM UserActivityEntity";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Integer _item;
                // Column index 0 because the query selects a single column. A null value is kept
                // as a null element rather than skipped.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getInt(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Integer> getSessionIdsBetween(long start, long end) {
        // Both bounds are inclusive: start 100 and end 200 match rows dated 100, 150 and 200, but
        // not 201.
        final String _sql = "SELECT DISTINCT sessionId FROM UserActivityEntity WHERE date >= ? AND date <= ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // Start binds the first placeholder and end the second. If start exceeds end, no row
        // matches and the list is empty.
        _statement.bindLong(_argIndex, start);
        _argIndex = 2;
        _statement.bindLong(_argIndex, end);
        final Cursor _cursor = database.query(_statement);
        try {
            final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Integer _item;
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getInt(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<SessionRecord> getSessionsBetween(long start, long end) {
        // Uses the same inclusive range as getSessionIdsBetween, but returns full records sorted
        // by date.
        final String _sql = "SELECT * FROM UserActivityEntity WHERE date >= ? AND date <= ? ORDER BY date";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, start);
        _argIndex = 2;
        _statement.bindLong(_argIndex, end);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("lengthInSeconds");
            final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("sessionId");
            final List<SessionRecord> _result = new ArrayList<SessionRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SessionRecord _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                _item = new SessionRecord(_tmpId,_tmpTimestamp,_tmpDuration,_tmpCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
