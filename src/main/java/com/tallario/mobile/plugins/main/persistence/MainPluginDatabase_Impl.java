/*
 * Implements the abstract database for the Room runtime: it defines the four tables of schema
 * version 8, checks an existing file against them and hands out DAO instances. createOpenHelper
 * wires a RoomOpenHelper delegate whose callbacks create, drop, open and validate the schema, and
 * the runtime calls them while opening the file. onOpen stores the connection and starts the
 * invalidation tracker, which watches the tables listed in createInvalidationTracker.
 * clearAllTables empties all four tables in one transaction. The six DAO getters lock the same
 * object and build each DAO the first time it is requested.
 */
package com.tallario.mobile.plugins.main.persistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.order.dao.OrderDao;
import app.order.dao.GuidelineCombinationDao;
import app.order.dao.GuidelineSummaryDao;
import app.order.dao.OrderConfigDao;
import app.order.dao.OrientationDao;
import app.order.dao.VehicleDao;
import app.order.dao.GuidelineCombinationDaoImpl;
import app.order.dao.GuidelineSummaryDaoImpl;
import app.order.dao.OrderConfigDaoImpl;
import app.order.dao.OrderDaoImpl;
import app.order.dao.OrientationDaoImpl;
import app.order.dao.VehicleDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MainPluginDatabase_Impl extends MainPluginDatabase {
    // Each DAO field starts null and is filled by its getter on first request; volatile lets the
    // unlocked null check in the getter see an instance published by another thread.
    public volatile OrientationDao _orientationDao;

    public volatile OrderConfigDao _orderConfigDao;

    public volatile OrderDao _orderDao;

    public volatile VehicleDao _vehicleDao;

    public volatile GuidelineSummaryDao _guidelineSummaryDao;

    public volatile GuidelineCombinationDao _guidelineCombinationDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 8 given to the delegate is the schema version the file is kept at; after migrations
        // from a lower version the runtime calls onValidateSchema, and the two hash strings are
        // what it compares with the hash stored in the file.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The column names, types and NOT NULL flags here must match the Column entries in
                // onValidateSchema exactly, or a column added in one place only makes validation
                // fail.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `OrientationEntity` (`created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `deleted_at` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `order_id` TEXT NOT NULL, `position` INTEGER NOT NULL, `orientation_type` TEXT NOT NULL, `cut_type` TEXT, `location` TEXT, `guideline` TEXT, `geo_stamp` TEXT, `override` INTEGER NOT NULL, `name` TEXT, `path_original` TEXT, `path_synced` TEXT)");
                // A second OrientationEntity row with the same order_id and orientation_type
                // violates this unique index, so each order holds at most one row per orientation
                // type.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_OrientationEntity_order_id_orientation_type` ON `OrientationEntity` (`order_id`, `orientation_type`)");
                // position alone is the primary key, so each position holds a single config row
                // whatever its orientation_type.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `OrderConfigEntity` (`position` INTEGER NOT NULL, `orientation_type` TEXT NOT NULL, `cut_type` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`position`))");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_OrderConfigEntity_position_orientation_type` ON `OrderConfigEntity` (`position`, `orientation_type`)");
                // id autoincrements while the unique index that follows allows only one row per
                // vin value.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `RemoteVehicleEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `vin` TEXT NOT NULL, `sort` INTEGER NOT NULL)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_RemoteVehicleEntity_vin` ON `RemoteVehicleEntity` (`vin`)");
                // An identifier may appear at many positions, but the unique index that follows
                // allows each identifier and position pair only once.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `GuidelineCombinationEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `identifier` TEXT NOT NULL, `name` TEXT NOT NULL, `position` INTEGER NOT NULL, `orientation_type` TEXT NOT NULL, `cut_type` TEXT NOT NULL, `optional_name` TEXT)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_GuidelineCombinationEntity_identifier_position` ON `GuidelineCombinationEntity` (`identifier`, `position`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps a single row in room_master_table, so
                // creating the tables again overwrites the stored hash instead of adding a second
                // row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a40a8c194b137f91fedda18d6791ac66')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the four entity tables are dropped; room_master_table stays, and its row is
                // overwritten when the tables are created again.
                _db.execSQL("DROP TABLE IF EXISTS `OrientationEntity`");
                _db.execSQL("DROP TABLE IF EXISTS `OrderConfigEntity`");
                _db.execSQL("DROP TABLE IF EXISTS `RemoteVehicleEntity`");
                _db.execSQL("DROP TABLE IF EXISTS `GuidelineCombinationEntity`");
                // Callbacks are told of the destructive migration after the drops; the null check
                // covers a configuration with no callback list.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // This runs after createAllTables, so registered callbacks already find the new
                // tables in place.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored before the tracker is set up and before callbacks run,
                // so work they start goes through a fully prepared database object.
                mDatabase = _db;
                // Sets up invalidation tracking on this connection, so writes to the four tables
                // named in createInvalidationTracker can reach observers.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Once migrations have run, removes any FTS content sync triggers left in the
                // file; none of the four tables here is declared as an FTS table.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Builds the expected shape of each table in turn and compares it with what
                // TableInfo.read finds in the file, returning at the first mismatch; the map is
                // keyed by column name, so column order does not matter, and its capacity of 15
                // equals this table's column count.
                final HashMap<String, TableInfo.Column> _columnsOrientationEntity = new HashMap<String, TableInfo.Column>(15);
                // Column arguments are name, declared type, NOT NULL flag, position in the primary
                // key (0 for none), default value and origin; created_at, for example, is a NOT
                // NULL INTEGER outside the key.
                _columnsOrientationEntity.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrientationEntity.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrientationEntity.put("deleted_at", new TableInfo.Column("deleted_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Key position 1 marks id as the first and only primary key column.
                _columnsOrientationEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrientationEntity.put("order_id", new TableInfo.Column("order_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrientationEntity.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrientationEntity.put("orientation_type", new TableInfo.Column("orientation_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // false matches the nullable cut_type in the CREATE statement; changing only one
                // side makes the comparison fail.
                _columnsOrientationEntity.put("cut_type", new TableInfo.Column("cut_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrientationEntity.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrientationEntity.put("guideline", new TableInfo.Column("guideline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrientationEntity.put("geo_stamp", new TableInfo.Column("geo_stamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrientationEntity.put("override", new TableInfo.Column("override", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrientationEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrientationEntity.put("path_original", new TableInfo.Column("path_original", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrientationEntity.put("path_synced", new TableInfo.Column("path_synced", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // An empty set means a file whose table declares any foreign key fails the check.
                final HashSet<TableInfo.ForeignKey> _foreignKeysOrientationEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesOrientationEntity = new HashSet<TableInfo.Index>(1);
                // The unique flag and the ordered column list must match the index in the file, so
                // this entry and its CREATE INDEX statement have to change together.
                _indicesOrientationEntity.add(new TableInfo.Index("index_OrientationEntity_order_id_orientation_type", true, Arrays.asList("order_id", "orientation_type")));
                final TableInfo _infoOrientationEntity = new TableInfo("OrientationEntity", _columnsOrientationEntity, _foreignKeysOrientationEntity, _indicesOrientationEntity);
                final TableInfo _existingOrientationEntity = TableInfo.read(_db, "OrientationEntity");
                // On a mismatch the message prints both shapes; a file lacking geo_stamp would
                // show 14 columns under Found against 15 under Expected, and the runtime reports
                // this false result as an error while opening.
                if (!_infoOrientationEntity.equals(_existingOrientationEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "OrientationEntity(com.tallario.mobile.plugins.main.persistence.entities.OrientationEntity).\n"
                            + " Expected:\n" + _infoOrientationEntity + "\n"
                            + " Found:\n" + _existingOrientationEntity);
                }
                final HashMap<String, TableInfo.Column> _columnsOrderConfigEntity = new HashMap<String, TableInfo.Column>(4);
                // In this table position is the key column (marked 1), while the other three
                // columns carry 0.
                _columnsOrderConfigEntity.put("position", new TableInfo.Column("position", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderConfigEntity.put("orientation_type", new TableInfo.Column("orientation_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderConfigEntity.put("cut_type", new TableInfo.Column("cut_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderConfigEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysOrderConfigEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesOrderConfigEntity = new HashSet<TableInfo.Index>(1);
                _indicesOrderConfigEntity.add(new TableInfo.Index("index_OrderConfigEntity_position_orientation_type", true, Arrays.asList("position", "orientation_type")));
                final TableInfo _infoOrderConfigEntity = new TableInfo("OrderConfigEntity", _columnsOrderConfigEntity, _foreignKeysOrderConfigEntity, _indicesOrderConfigEntity);
                final TableInfo _existingOrderConfigEntity = TableInfo.read(_db, "OrderConfigEntity");
                if (!_infoOrderConfigEntity.equals(_existingOrderConfigEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "OrderConfigEntity(com.tallario.mobile.plugins.main.persistence.entities.OrderConfigEntity).\n"
                            + " Expected:\n" + _infoOrderConfigEntity + "\n"
                            + " Found:\n" + _existingOrderConfigEntity);
                }
                final HashMap<String, TableInfo.Column> _columnsRemoteVehicleEntity = new HashMap<String, TableInfo.Column>(3);
                _columnsRemoteVehicleEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRemoteVehicleEntity.put("vin", new TableInfo.Column("vin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRemoteVehicleEntity.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRemoteVehicleEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRemoteVehicleEntity = new HashSet<TableInfo.Index>(1);
                // A single-column unique index; its name, flag and column must equal those in the
                // file for the check to pass.
                _indicesRemoteVehicleEntity.add(new TableInfo.Index("index_RemoteVehicleEntity_vin", true, Arrays.asList("vin")));
                final TableInfo _infoRemoteVehicleEntity = new TableInfo("RemoteVehicleEntity", _columnsRemoteVehicleEntity, _foreignKeysRemoteVehicleEntity, _indicesRemoteVehicleEntity);
                final TableInfo _existingRemoteVehicleEntity = TableInfo.read(_db, "RemoteVehicleEntity");
                if (!_infoRemoteVehicleEntity.equals(_existingRemoteVehicleEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "RemoteVehicleEntity(com.tallario.mobile.plugins.main.persistence.entities.RemoteVehicleEntity).\n"
                            + " Expected:\n" + _infoRemoteVehicleEntity + "\n"
                            + " Found:\n" + _existingRemoteVehicleEntity);
                }
                final HashMap<String, TableInfo.Column> _columnsGuidelineCombinationEntity = new HashMap<String, TableInfo.Column>(7);
                _columnsGuidelineCombinationEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGuidelineCombinationEntity.put("identifier", new TableInfo.Column("identifier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGuidelineCombinationEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGuidelineCombinationEntity.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGuidelineCombinationEntity.put("orientation_type", new TableInfo.Column("orientation_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGuidelineCombinationEntity.put("cut_type", new TableInfo.Column("cut_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGuidelineCombinationEntity.put("optional_name", new TableInfo.Column("optional_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGuidelineCombinationEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGuidelineCombinationEntity = new HashSet<TableInfo.Index>(1);
                _indicesGuidelineCombinationEntity.add(new TableInfo.Index("index_GuidelineCombinationEntity_identifier_position", true, Arrays.asList("identifier", "position")));
                final TableInfo _infoGuidelineCombinationEntity = new TableInfo("GuidelineCombinationEntity", _columnsGuidelineCombinationEntity, _foreignKeysGuidelineCombinationEntity, _indicesGuidelineCombinationEntity);
                final TableInfo _existingGuidelineCombinationEntity = TableInfo.read(_db, "GuidelineCombinationEntity");
                if (!_infoGuidelineCombinationEntity.equals(_existingGuidelineCombinationEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "GuidelineCombinationEntity(com.tallario.mobile.plugins.main.persistence.entities.GuidelineCombinationEntity).\n"
                            + " Expected:\n" + _infoGuidelineCombinationEntity + "\n"
                            + " Found:\n" + _existingGuidelineCombinationEntity);
                }
                // Reached only when all four tables matched; the null stands for no message.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "a40a8c194b137f91fedda18d6791ac66", "b20b556d9e24500a162faff81396bb1c");
        // The helper gets the database name and the RoomOpenHelper callback; with a null name the
        // SQLite support library opens an in-memory database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory carried by the configuration decides which SQLite implementation backs the
        // returned helper.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No shadow tables and no views are registered, so the tracker watches only the tables
        // named below.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // A new entity table must be added here as well as to createAllTables, dropAllTables,
        // onValidateSchema and clearAllTables, or its changes go unobserved.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "OrientationEntity", "OrderConfigEntity", "RemoteVehicleEntity", "GuidelineCombinationEntity");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless main-thread queries are allowed, since the deletes and
        // VACUUM below can take a long time.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All four deletes share one transaction, so either every table is emptied or, if a
            // statement throws, none is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `OrientationEntity`");
            _db.execSQL("DELETE FROM `OrderConfigEntity`");
            _db.execSQL("DELETE FROM `RemoteVehicleEntity`");
            _db.execSQL("DELETE FROM `GuidelineCombinationEntity`");
            // Without this call, endTransaction in the finally block rolls the deletes back.
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This runs even when a delete failed; the full checkpoint copies write-ahead log
            // content into the main file, and the cursor is closed at once because only the side
            // effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it is skipped while the caller still
            // holds an outer transaction on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public OrientationDao orientationDao() {
        // The first read skips the lock once the DAO exists; the second check inside the lock
        // stops two threads that both saw null from building two instances.
        if (_orientationDao != null) {
            return _orientationDao;
        } else {
            // All six getters lock this same database object, so building one DAO briefly blocks
            // the first creation of the others.
            synchronized(this) {
                if(_orientationDao == null) {
                    _orientationDao = new OrientationDaoImpl(this);
                }
                return _orientationDao;
            }
        }
    }

    @Override
    public OrderConfigDao orderConfigDao() {
        // Same lazy, locked creation as orientationDao, here for OrderConfigDaoImpl.
        if (_orderConfigDao != null) {
            return _orderConfigDao;
        } else {
            synchronized(this) {
                if(_orderConfigDao == null) {
                    _orderConfigDao = new OrderConfigDaoImpl(this);
                }
                return _orderConfigDao;
            }
        }
    }

    @Override
    public OrderDao orderDao() {
        // OrderDaoImpl is built once under the shared lock and reused afterwards.
        if (_orderDao != null) {
            return _orderDao;
        } else {
            synchronized(this) {
                if(_orderDao == null) {
                    _orderDao = new OrderDaoImpl(this);
                }
                return _orderDao;
            }
        }
    }

    @Override
    public VehicleDao remoteVehicleDao() {
        // The cache field is _vehicleDao although the getter is remoteVehicleDao; VehicleDaoImpl
        // is built on first request.
        if (_vehicleDao != null) {
            return _vehicleDao;
        } else {
            synchronized(this) {
                if(_vehicleDao == null) {
                    _vehicleDao = new VehicleDaoImpl(this);
                }
                return _vehicleDao;
            }
        }
    }

    @Override
    public GuidelineSummaryDao guidelineDao() {
        // guidelineDao hands out the GuidelineSummaryDao kept in _guidelineSummaryDao.
        if (_guidelineSummaryDao != null) {
            return _guidelineSummaryDao;
        } else {
            synchronized(this) {
                if(_guidelineSummaryDao == null) {
                    _guidelineSummaryDao = new GuidelineSummaryDaoImpl(this);
                }
                return _guidelineSummaryDao;
            }
        }
    }

    @Override
    public GuidelineCombinationDao guidelineCombinationDao() {
        // Nothing in this class resets these fields, so once built, each DAO stays in its field
        // for the life of this database object.
        if (_guidelineCombinationDao != null) {
            return _guidelineCombinationDao;
        } else {
            synchronized(this) {
                if(_guidelineCombinationDao == null) {
                    _guidelineCombinationDao = new GuidelineCombinationDaoImpl(this);
                }
                return _guidelineCombinationDao;
            }
        }
    }
}
