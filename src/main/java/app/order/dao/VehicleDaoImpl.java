/*
 * Stores, finds and clears rows of the RemoteVehicleEntity table through a Room database. An
 * insertion adapter built in the constructor binds a Vehicle's id, vin and sort into one INSERT
 * statement, and a shared statement deletes every row. findByVin maps at most one row back into a
 * Vehicle. Writes run in their own transaction, and the read closes its cursor and releases its
 * pooled query in finally.
 */
package app.order.dao;

import android.database.Cursor;

import app.guideline.model.Vehicle;

import androidx.room.util.CursorUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings({"unchecked"})
public final class VehicleDaoImpl implements VehicleDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<Vehicle> __insertionAdapterOfVehicle;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public VehicleDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfVehicle = new EntityInsertionAdapter<Vehicle>(__db) {
            @Override
            public void bind(SupportSQLiteStatement _statement, Vehicle entity) {
                long _id = entity.getId();
                // The id is bound as given; nullif in the SQL inserts an id of 0 as NULL.
                _statement.bindLong(1, _id);
                if (entity.getVin() == null) {
                    _statement.bindNull(2);
                } else {
                    _statement.bindString(2, entity.getVin());
                }
                _statement.bindLong(3, entity.getSort());
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint clash, such as a duplicate key, fail the insert with
                // an exception and undo that statement.
                return "INSERT OR ABORT INTO `RemoteVehicleEntity` (`id`,`vin`,`sort`) VALUES (nullif(?, 0),?,?)";
            }
        };
        // The created flag is discarded
        new AtomicBoolean(false);
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM RemoteVehicleEntity";
            }
        };
    }

    // Removes every vehicle row in one transaction; if the delete throws, the transaction rolls
    // back and the shared statement is released before the rethrow.
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } catch (Throwable e) {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
            throw e;
        }
        __db.endTransaction();
        // Free the shared statement again when it is the cached one
        __preparedStmtOfDeleteAll.release(_stmt);
    }

    public void insert(Object entity) {
        // The cast runs before any transaction begins, so a non-Vehicle argument throws
        // ClassCastException without touching the database.
        final Vehicle vehicle = (Vehicle) entity;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfVehicle.insert(vehicle);
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction in finally commits when setTransactionSuccessful was reached and
            // rolls back when the insert threw.
            __db.endTransaction();
        }
    }

    public Vehicle findByVin(final String vin) {
        // LIMIT 1 keeps only the first matching row when several share a vin; with no match the
        // method returns null.
        final String _sql = "SELECT * FROM RemoteVehicleEntity WHERE vin IS ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, vin);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVin = CursorUtil.getColumnIndexOrThrow(_cursor, "vin");
            final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
            final Vehicle _result;
            if (_cursor.moveToFirst()) {
                _result = new Vehicle();
                _result.setId(_cursor.getLong(_cursorIndexOfId));
                _result.setVin(_cursor.getString(_cursorIndexOfVin));
                _result.setSort(_cursor.getLong(_cursorIndexOfSort));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
