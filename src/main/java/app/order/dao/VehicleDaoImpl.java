package app.order.dao;

import android.database.Cursor;

import app.guideline.model.Vehicle;

import d.j.b.e_2;
import d.v.c_2;
import d.v.h_2;
import d.v.j_2;
import d.v.l_2;
import d.x.a.f_2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Data access for RemoteVehicleEntity rows.
 */
@SuppressWarnings({"unchecked"})
public final class VehicleDaoImpl implements VehicleDao {
    public final h_2 __db;

    public final c_2<Vehicle> __insertionAdapterOfVehicle;

    public final l_2 __preparedStmtOfDeleteAll;

    public VehicleDaoImpl(h_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfVehicle = new c_2<Vehicle>(__db) {
            @Override
            public void d(f_2 _statement, Vehicle entity) {
                // Parameters are bound in the order of the INSERT column list: id, vin, sort.
                long _id = entity.getId();
                d.x.a.g.e_2 _program = (d.x.a.g.e_2) _statement;
                _program.e.bindLong(1, _id);
                if (entity.getVin() == null) {
                    _program.e.bindNull(2);
                } else {
                    _program.e.bindString(2, entity.getVin());
                }
                _program.e.bindLong(3, entity.getSort());
            }

            @Override
            public String b() {
                // nullif turns an id of 0 into NULL. OR ABORT makes a constraint conflict fail the
                // statement instead of replacing the row.
                return "INSERT OR ABORT INTO `RemoteVehicleEntity` (`id`,`vin`,`sort`) VALUES (nullif(?, 0),?,?)";
            }
        };
        // The created flag is discarded
        new AtomicBoolean(false);
        this.__preparedStmtOfDeleteAll = new l_2(__db) {
            @Override
            public String b() {
                return "DELETE FROM RemoteVehicleEntity";
            }
        };
    }

    // Removes every vehicle row inside its own transaction.
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final f_2 _stmt = __preparedStmtOfDeleteAll.a();
        __db.beginTransaction();
        d.x.a.g.f_2 _frameworkStmt;
        try {
            _frameworkStmt = (d.x.a.g.f_2) _stmt;
            _frameworkStmt.r();
            __db.setTransactionSuccessful();
        } catch (Throwable e) {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.c(_stmt);
            throw e;
        }
        __db.endTransaction();
        // Free the shared statement again when it is the cached one
        if (_frameworkStmt == __preparedStmtOfDeleteAll.c) {
            __preparedStmtOfDeleteAll.a.set(false);
        }
    }

    // The cast runs before the transaction, so a non-Vehicle argument throws ClassCastException
    // without touching the database.
    public void insert(Object entity) {
        final Vehicle vehicle = (Vehicle) entity;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfVehicle.f(vehicle);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Returns the first row whose vin matches, or null when none does.
    public Vehicle findByVin(final String vin) {
        final String _sql = "SELECT * FROM RemoteVehicleEntity WHERE vin IS ? LIMIT 1";
        final j_2 _statement = j_2.s(_sql, 1);
        _statement.M(1, vin);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = d.v.o.b.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = e_2.A(_cursor, "id");
            final int _cursorIndexOfVin = e_2.A(_cursor, "vin");
            final int _cursorIndexOfSort = e_2.A(_cursor, "sort");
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
            _statement.T();
        }
    }
}
