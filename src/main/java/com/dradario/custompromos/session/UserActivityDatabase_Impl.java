package com.dradario.custompromos.session;

import d.p.e_2;
import d.p.g_2;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class UserActivityDatabase_Impl extends UserActivityDatabase {

    // volatile lets a thread that skips the lock see a fully constructed DAO.
    private volatile SessionDao userActivityDao;

    @Override
    public SessionDao getSessionDao() {
        // The unlocked read serves the common case, and the second check under the lock keeps two
        // threads from each building a DAO.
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
    protected d.p.c_2 c() {
        return new d.p.c_2(this, "UserActivityEntity");
    }

    @Override
    protected d.q.a.c_2 a(d.p.a configuration) {
        g_2 _openCallback = new g_2(configuration, new g_2.a(1) {
            @Override
            public void a(d.q.a.b _db) {
                // The column layout here must match the expected columns in e(); a change to one
                // needs the same change in the other.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `UserActivityEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` INTEGER NOT NULL, `lengthInSeconds` INTEGER NOT NULL, `sessionId` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This is the same hash string passed as the first hash argument below, and the
                // two must stay identical.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"16fa75b7384f2f4ce083739372b390bb\")");
            }

            @Override
            public void b(d.q.a.b _db) {
                // Only UserActivityEntity is dropped, and room_master_table is left in place.
                _db.execSQL("DROP TABLE IF EXISTS `UserActivityEntity`");
            }

            @Override
            protected void c(d.q.a.b _db) {
                if (UserActivityDatabase_Impl.this.g != null) {
                    final int _size = UserActivityDatabase_Impl.this.g.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((e_2.b) UserActivityDatabase_Impl.this.g.get(_i)).a(_db);
                    }
                }
            }

            @Override
            public void d(d.q.a.b _db) {
                UserActivityDatabase_Impl.this.a_5 = _db;
                UserActivityDatabase_Impl.this.a(_db);
                if (UserActivityDatabase_Impl.this.g != null) {
                    final int _size = UserActivityDatabase_Impl.this.g.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((e_2.b) UserActivityDatabase_Impl.this.g.get(_i)).b(_db);
                    }
                }
            }

            @Override
            protected void e(d.q.a.b _db) {
                // This is the expected shape of UserActivityEntity: four INTEGER columns,
                // mirroring the CREATE statement.
                final HashMap<String, d.p.k.a.a_2> _columnsUserActivityEntity = new HashMap<String, d.p.k.a.a_2>(4);
                _columnsUserActivityEntity.put("id", new d.p.k.a.a_2("id", "INTEGER", true, 1));
                _columnsUserActivityEntity.put("date", new d.p.k.a.a_2("date", "INTEGER", true, 0));
                _columnsUserActivityEntity.put("lengthInSeconds", new d.p.k.a.a_2("lengthInSeconds", "INTEGER", true, 0));
                _columnsUserActivityEntity.put("sessionId", new d.p.k.a.a_2("sessionId", "INTEGER", true, 0));
                final HashSet<d.p.k.a.b> _foreignKeysUserActivityEntity = new HashSet<d.p.k.a.b>(0);
                final HashSet<d.p.k.a.d_2> _indicesUserActivityEntity = new HashSet<d.p.k.a.d_2>(0);
                final d.p.k.a _infoUserActivityEntity = new d.p.k.a("UserActivityEntity", _columnsUserActivityEntity, _foreignKeysUserActivityEntity, _indicesUserActivityEntity);
                final d.p.k.a _existingUserActivityEntity = d.p.k.a.a(_db, "UserActivityEntity");
                // Any difference from the table found in the database throws
                // IllegalStateException, listing both descriptions.
                if (!_infoUserActivityEntity.equals(_existingUserActivityEntity)) {
                    throw new IllegalStateException("Migration didn't properly handle UserActivityEntity(com.dradario.custompromos.session.UserActivityEntity).\n"
                            + " Expected:\n" + _infoUserActivityEntity + "\n"
                            + " Found:\n" + _existingUserActivityEntity);
                }
            }
        }, "16fa75b7384f2f4ce083739372b390bb", "2137d3d186eace10a3e161a298a0b695");
        final d.q.a.c_2.b.a _sqliteConfigBuilder = d.q.a.c_2.b.a(configuration.b);
        _sqliteConfigBuilder.a(configuration.c);
        _sqliteConfigBuilder.a(_openCallback);
        final d.q.a.c_2.b _sqliteConfig = _sqliteConfigBuilder.a();
        final d.q.a.c_2 _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }
}
