/*
 * Room database implementation with a single table, CaptureEntity, reached through a lazily
 * created CaptureDao. createOpenHelper builds a RoomOpenHelper delegate for schema version 2. The
 * delegate creates the table, its unique index and room_master_table, drops the table on request,
 * and on open checks that the on-disk CaptureEntity matches the expected columns and index. The
 * string written into room_master_table is the same one passed to RoomOpenHelper, so the two must
 * change together with the schema. createInvalidationTracker watches CaptureEntity so observers
 * hear of writes, and clearAllTables empties it and compacts the file.
 */
package com.tallario.app.persistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.camera.state.CaptureDao;
import app.camera.state.CaptureDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {

    /**
     * Volatile, so a DAO assigned inside the synchronized block in captureDao is seen fully built
     * by threads that read it without taking the lock.
     */
    public volatile CaptureDao cachedCaptureDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 2 is the schema version, and a file stored at another version goes through Room's
        // migration path before it is used.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The open handle is stored and invalidation tracking starts before callers read
                // through the database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(mCallbacks.get(_i));
                    }
                }
            }

            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // position alone is the primary key, so two rows cannot share a position even with
                // different request values. The unique index over (request, position,
                // orientation_type) must match the index described in onValidateSchema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CaptureEntity` (`position` INTEGER NOT NULL, `orientation_type` TEXT NOT NULL, `cut_type` TEXT NOT NULL, `name` TEXT, `request` TEXT, `path` TEXT, PRIMARY KEY(`position`))");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_CaptureEntity_request_position_orientation_type` ON `CaptureEntity` (`request`, `position`, `orientation_type`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row for this id if the tables are created
                // again.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a76b48db15362bf7dd13d9842f7c03de')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only CaptureEntity is dropped; room_master_table is left in place.
                _db.execSQL("DROP TABLE IF EXISTS `CaptureEntity`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(mCallbacks.get(_i));
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(mCallbacks.get(_i));
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Full-text-search sync triggers are removed before any migration runs.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each expected column gives its name, type, not-null flag and primary-key
                // position; position is 1 for the key column and 0 for the rest.
                final HashMap<String, TableInfo.Column> _columnsCaptureEntity = new HashMap<String, TableInfo.Column>(6);
                _columnsCaptureEntity.put("position", new TableInfo.Column("position", "INTEGER", true, 1, null, 1));
                _columnsCaptureEntity.put("orientation_type", new TableInfo.Column("orientation_type", "TEXT", true, 0, null, 1));
                _columnsCaptureEntity.put("cut_type", new TableInfo.Column("cut_type", "TEXT", true, 0, null, 1));
                _columnsCaptureEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsCaptureEntity.put("request", new TableInfo.Column("request", "TEXT", false, 0, null, 1));
                _columnsCaptureEntity.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCaptureEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCaptureEntity = new HashSet<TableInfo.Index>(1);
                _indicesCaptureEntity.add(new TableInfo.Index("index_CaptureEntity_request_position_orientation_type", true, Arrays.asList("request", "position", "orientation_type")));
                final TableInfo _infoCaptureEntity = new TableInfo("CaptureEntity", _columnsCaptureEntity, _foreignKeysCaptureEntity, _indicesCaptureEntity);
                final TableInfo _existingCaptureEntity = TableInfo.read(_db, "CaptureEntity");
                // Any difference between the expected and on-disk table, in columns, nullability,
                // key position or the index, fails validation, and the message includes both
                // descriptions.
                if (!_infoCaptureEntity.equals(_existingCaptureEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "CaptureEntity(com.tallario.app.persistence.entities.CaptureEntity).\n"
                            + " Expected:\n" + _infoCaptureEntity + "\n"
                            + " Found:\n" + _existingCaptureEntity);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "a76b48db15362bf7dd13d9842f7c03de", "88749634f7279d8961c1e35719b5f13e");
        // The helper is built with the configured file name and the callback above, through the
        // open-helper factory supplied by the configuration.
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so the tracker watches only CaptureEntity.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CaptureEntity");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because it deletes rows, checkpoints and vacuums.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `CaptureEntity`");
            super.setTransactionSuccessful();
        } finally {
            // The transaction ends before the checkpoint and VACUUM because VACUUM cannot run
            // inside a transaction; the inTransaction check skips it while an outer transaction is
            // still open.
            super.endTransaction();
            // A FULL checkpoint moves write-ahead-log content into the main file so that VACUUM
            // can reclaim the freed pages.
            _db.query(new SimpleSQLiteQuery("PRAGMA wal_checkpoint(FULL)")).close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public CaptureDao captureDao() {
        // Double-checked locking: the second null check under the lock keeps two threads from each
        // creating a CaptureDao_Impl.
        if (cachedCaptureDao != null) {
            return cachedCaptureDao;
        } else {
            synchronized(this) {
                if(cachedCaptureDao == null) {
                    cachedCaptureDao = new CaptureDao_Impl(this);
                }
                return cachedCaptureDao;
            }
        }
    }
}
