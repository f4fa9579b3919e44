package app.order.dao;

import android.database.Cursor;

import app.dao.AppDataAccess;
import app.guideline.model.OrderRecord;

import com.tallario.mobile.plugin.types.CutType;
import com.tallario.mobile.plugin.types.OrientationType;

import d.v.b;
import d.v.c_2;
import d.v.h_2;
import d.v.j_2;
import d.v.l_2;
import d.x.a.f_2;
import d.x.a.g.e_2;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("all")
public final class OrientationDaoImpl implements OrderSyncDao {
  public final h_2 __db;
  
  public final c_2<OrderRecord> __insertionAdapterOfOrientationEntity;
  
  public final b<OrderRecord> __updateAdapterOfOrientationEntity;
  
  public final l_2 __preparedStmtOfDecrementPositions;
  
  public final l_2 __preparedStmtOfDeleteById;
  
  public final l_2 __preparedStmtOfClearPathSyncedById;
  
  public final l_2 __preparedStmtOfClearPathSyncedByOrder;
  
  public final l_2 __preparedStmtOfReassignOrder;
  
  public OrientationDaoImpl(h_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrientationEntity = new c_2<OrderRecord>(__db) {
      @Override
      public String b() {
        // nullif(?, 0) stores an id of 0 as NULL, so a record whose id is still 0 is inserted
        // without an explicit id.
        return "INSERT OR ABORT INTO `OrientationEntity` (`created_at`,`updated_at`,`deleted_at`,`id`,`order_id`,`position`,`orientation_type`,`cut_type`,`location`,`guideline`,`geo_stamp`,`override`,`name`,`path_original`,`path_synced`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void d(f_2 statement, OrderRecord entity) {
        // Values are bound on the framework program's underlying SQLiteProgram
        final e_2 program = (e_2) statement;
        // Slots 1 to 15 must follow the column list in the INSERT text one for one. Reordering
        // either side silently writes values into the wrong columns.
        program.e.bindLong(1, entity.createdAt);
        program.e.bindLong(2, entity.updatedAt);
        program.e.bindLong(3, entity.deletedAt);
        program.e.bindLong(4, entity.id);
        if (entity.orderId == null) {
          program.e.bindNull(5);
        } else {
          program.e.bindString(5, entity.orderId);
        }
        program.e.bindLong(6, entity.position);
        // orientationType and cutType are dereferenced without a null check, so both must be set
        // before an insert; otherwise this throws before anything is written.
        final String _tmp = entity.orientationType.getLabel();
        if (_tmp == null) {
          program.e.bindNull(7);
        } else {
          program.e.bindString(7, _tmp);
        }
        final String _tmp_2 = entity.cutType.getLabelOrEmpty();
        if (_tmp_2 == null) {
          program.e.bindNull(8);
        } else {
          program.e.bindString(8, _tmp_2);
        }
        if (entity.origin == null) {
          program.e.bindNull(9);
        } else {
          program.e.bindString(9, entity.origin);
        }
        if (entity.originName == null) {
          program.e.bindNull(10);
        } else {
          program.e.bindString(10, entity.originName);
        }
        if (entity.geoStamp == null) {
          program.e.bindNull(11);
        } else {
          program.e.bindString(11, entity.geoStamp);
        }
        // The boolean is stored as 1 for true and 0 for false.
        final int _tmp_1 = entity.override ? 1 : 0;
        program.e.bindLong(12, _tmp_1);
        if (entity.getName() == null) {
          program.e.bindNull(13);
        } else {
          program.e.bindString(13, entity.getName());
        }
        if (entity.getOriginal() == null) {
          program.e.bindNull(14);
        } else {
          program.e.bindString(14, entity.getOriginal());
        }
        if (entity.getSyncedStatus() == null) {
          program.e.bindNull(15);
        } else {
          program.e.bindString(15, entity.getSyncedStatus());
        }
      }
    };
    this.__updateAdapterOfOrientationEntity = new b<OrderRecord>(__db) {
      @Override
      public String b() {
        return "UPDATE OR ABORT `OrientationEntity` SET `created_at` = ?,`updated_at` = ?,`deleted_at` = ?,`id` = ?,`order_id` = ?,`position` = ?,`orientation_type` = ?,`cut_type` = ?,`location` = ?,`guideline` = ?,`geo_stamp` = ?,`override` = ?,`name` = ?,`path_original` = ?,`path_synced` = ? WHERE `id` = ?";
      }

      @Override
      public void d(f_2 statement, OrderRecord entity) {
        final e_2 program = (e_2) statement;
        program.e.bindLong(1, entity.createdAt);
        program.e.bindLong(2, entity.updatedAt);
        program.e.bindLong(3, entity.deletedAt);
        program.e.bindLong(4, entity.id);
        if (entity.orderId == null) {
          program.e.bindNull(5);
        } else {
          program.e.bindString(5, entity.orderId);
        }
        program.e.bindLong(6, entity.position);
        final String _tmp = entity.orientationType.getLabel();
        if (_tmp == null) {
          program.e.bindNull(7);
        } else {
          program.e.bindString(7, _tmp);
        }
        final String _tmp_2 = entity.cutType.getLabelOrEmpty();
        if (_tmp_2 == null) {
          program.e.bindNull(8);
        } else {
          program.e.bindString(8, _tmp_2);
        }
        if (entity.origin == null) {
          program.e.bindNull(9);
        } else {
          program.e.bindString(9, entity.origin);
        }
        if (entity.originName == null) {
          program.e.bindNull(10);
        } else {
          program.e.bindString(10, entity.originName);
        }
        if (entity.geoStamp == null) {
          program.e.bindNull(11);
        } else {
          program.e.bindString(11, entity.geoStamp);
        }
        final int _tmp_1 = entity.override ? 1 : 0;
        program.e.bindLong(12, _tmp_1);
        if (entity.getName() == null) {
          program.e.bindNull(13);
        } else {
          program.e.bindString(13, entity.getName());
        }
        if (entity.getOriginal() == null) {
          program.e.bindNull(14);
        } else {
          program.e.bindString(14, entity.getOriginal());
        }
        if (entity.getSyncedStatus() == null) {
          program.e.bindNull(15);
        } else {
          program.e.bindString(15, entity.getSyncedStatus());
        }
        // The id is bound twice: at slot 4 as a SET value and at slot 16 in the WHERE clause. Both
        // come from entity.id, so update cannot change a row's id; it only rewrites the row that
        // already has that id.
        program.e.bindLong(16, entity.id);
      }
    };
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    this.__preparedStmtOfDecrementPositions = new l_2(__db) {
      @Override
      public String b() {
        // Closes the gap left at atPosition. Rows of the same order above it move down one; the
        // row at atPosition itself is not touched. For example, positions 0,1,2,3 with atPosition
        // 1 become 0,1,1,2 until the row at 1 is removed.
        final String _query = "UPDATE OrientationEntity SET position = position - 1 WHERE order_id IS ? AND position > ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new l_2(__db) {
      @Override
      public String b() {
        final String _query = "DELETE FROM OrientationEntity WHERE id IS ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearPathSyncedById = new l_2(__db) {
      @Override
      public String b() {
        // Only a row whose path_synced is exactly "ERROR" is reset; any other value is left as it
        // is. The empty string it writes is treated like NULL by findFirstPendingSync, so the row
        // becomes pending again.
        final String _query = "UPDATE OrientationEntity SET path_synced = \"\" WHERE id IS ? AND path_synced IS \"ERROR\"";
        return _query;
      }
    };
    this.__preparedStmtOfClearPathSyncedByOrder = new l_2(__db) {
      @Override
      public String b() {
        final String _query = "UPDATE OrientationEntity SET path_synced = \"\" WHERE order_id IS ?";
        return _query;
      }
    };
    this.__preparedStmtOfReassignOrder = new l_2(__db) {
      @Override
      public String b() {
        // Moving rows to another order also empties path_synced, so every moved row can be picked
        // up again by findFirstPendingSync.
        final String _query = "UPDATE OrientationEntity SET path_synced = \"\", order_id = ? WHERE order_id IS ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Object entities) {
    // The argument must be an OrderRecord; anything else throws ClassCastException before the
    // transaction starts.
    final OrderRecord record = (OrderRecord)entities;
    __db.assertNotSuspendingTransaction();
    // If the insert throws, for example on an id conflict under OR ABORT, setTransactionSuccessful
    // is skipped and endTransaction rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOrientationEntity.f(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Object multiple) {
    // The argument must be an OrderRecord. A record whose id matches no row changes nothing and
    // raises no error.
    final OrderRecord record = (OrderRecord)multiple;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final f_2 _stmt = __updateAdapterOfOrientationEntity.a();
      try {
        __updateAdapterOfOrientationEntity.d(_stmt, record);
        ((d.x.a.g.f_2) _stmt).r();
      } finally {
        __updateAdapterOfOrientationEntity.c(_stmt);
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final Object[] entities) {
    // The array itself must be an OrderRecord[]; an Object[] holding OrderRecords still fails this
    // cast.
    final OrderRecord[] records = (OrderRecord[]) entities;
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole batch. A failure on any record rolls back every record
    // inserted before it in the same call.
    __db.beginTransaction();
    try {
      final f_2 _stmt = __insertionAdapterOfOrientationEntity.a();
      try {
        for (OrderRecord record : records) {
          __insertionAdapterOfOrientationEntity.d(_stmt, record);
          ((d.x.a.g.f_2) _stmt).a();
        }
      } finally {
        __insertionAdapterOfOrientationEntity.c(_stmt);
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Binding happens before the transaction opens. The transaction is ended before the statement is
   * handed back in the finally block.
   */
  @Override
  public void decrementPositions(final String orderId, final int atPosition) {
    __db.assertNotSuspendingTransaction();
    final f_2 _stmt = __preparedStmtOfDecrementPositions.a();
    if (orderId == null) {
      ((e_2) _stmt).e.bindNull(1);
    } else {
      ((e_2) _stmt).e.bindString(1, orderId);
    }
    ((e_2) _stmt).e.bindLong(2, atPosition);
    __db.beginTransaction();
    try {
      ((d.x.a.g.f_2) _stmt).r();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDecrementPositions.c(_stmt);
    }
  }

  /**
   * This removes the row outright; deleted_at is not used here.
   */
  @Override
  public void deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    final f_2 _stmt = __preparedStmtOfDeleteById.a();
    ((e_2) _stmt).e.bindLong(1, id);
    __db.beginTransaction();
    try {
      ((d.x.a.g.f_2) _stmt).r();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.c(_stmt);
    }
  }

  @Override
  public void clearPathSyncedById(final long id) {
    __db.assertNotSuspendingTransaction();
    final f_2 _stmt = __preparedStmtOfClearPathSyncedById.a();
    ((e_2) _stmt).e.bindLong(1, id);
    __db.beginTransaction();
    try {
      ((d.x.a.g.f_2) _stmt).r();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearPathSyncedById.c(_stmt);
    }
  }

  @Override
  public void clearPathSyncedByOrder(final String orderId) {
    __db.assertNotSuspendingTransaction();
    final f_2 _stmt = __preparedStmtOfClearPathSyncedByOrder.a();
    ((e_2) _stmt).e.bindString(1, orderId);
    __db.beginTransaction();
    try {
      ((d.x.a.g.f_2) _stmt).r();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearPathSyncedByOrder.c(_stmt);
    }
  }

  @Override
  public void reassignOrder(final String fromOrderId, final String toOrderId) {
    __db.assertNotSuspendingTransaction();
    final f_2 _stmt = __preparedStmtOfReassignOrder.a();
    ((e_2) _stmt).e.bindString(1, toOrderId);
    ((e_2) _stmt).e.bindString(2, fromOrderId);
    __db.beginTransaction();
    try {
      ((d.x.a.g.f_2) _stmt).r();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfReassignOrder.c(_stmt);
    }
  }

  @Override
  public OrderRecord findByOrderAndType(final String orderId,
      final OrientationType orientationType) {
    // Without an ORDER BY, which row comes back when several match is up to SQLite. IS, rather
    // than =, lets a null orderId or label match rows stored with NULL.
    final String _query = "SELECT * FROM OrientationEntity WHERE order_id IS ? AND orientation_type IS ? LIMIT 1";
    final j_2 _statement = j_2.s(_query, 2);
    int _argIndex = 1;
    if (orderId == null) {
      _statement.G(_argIndex);
    } else {
      _statement.M(_argIndex, orderId);
    }
    _argIndex = 2;
    final String _tmp = orientationType.getLabel();
    if (_tmp == null) {
      _statement.G(_argIndex);
    } else {
      _statement.M(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = d.v.o.b.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreatedAt = d.j.b.e_2.A(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = d.j.b.e_2.A(_cursor, "updated_at");
      final int _cursorIndexOfDeletedAt = d.j.b.e_2.A(_cursor, "deleted_at");
      final int _cursorIndexOfId = d.j.b.e_2.A(_cursor, "id");
      final int _cursorIndexOfOrderId = d.j.b.e_2.A(_cursor, "order_id");
      final int _cursorIndexOfPosition = d.j.b.e_2.A(_cursor, "position");
      final int _cursorIndexOfOrientationType = d.j.b.e_2.A(_cursor, "orientation_type");
      final int _cursorIndexOfCutType = d.j.b.e_2.A(_cursor, "cut_type");
      // Several fields are stored under different column names: origin maps to location,
      // originName to guideline, original to path_original and syncedStatus to path_synced.
      final int _cursorIndexOfOrigin = d.j.b.e_2.A(_cursor, "location");
      final int _cursorIndexOfOriginName = d.j.b.e_2.A(_cursor, "guideline");
      final int _cursorIndexOfGeoStamp = d.j.b.e_2.A(_cursor, "geo_stamp");
      final int _cursorIndexOfOverride = d.j.b.e_2.A(_cursor, "override");
      final int _cursorIndexOfName = d.j.b.e_2.A(_cursor, "name");
      final int _cursorIndexOfOriginal = d.j.b.e_2.A(_cursor, "path_original");
      final int _cursorIndexOfSyncedStatus = d.j.b.e_2.A(_cursor, "path_synced");
      final OrderRecord _result;
      if (_cursor.moveToFirst()) {
        _result = new OrderRecord();
        _result.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.updatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _result.deletedAt = _cursor.getLong(_cursorIndexOfDeletedAt);
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.orderId = _cursor.getString(_cursorIndexOfOrderId);
        _result.position = _cursor.getInt(_cursorIndexOfPosition);
        _result.orientationType = OrientationType.fromLabel(_cursor.getString(_cursorIndexOfOrientationType));
        _result.cutType = AppDataAccess.cutTypeFromLabel(_cursor.getString(_cursorIndexOfCutType));
        _result.origin = _cursor.getString(_cursorIndexOfOrigin);
        _result.originName = _cursor.getString(_cursorIndexOfOriginName);
        _result.geoStamp = _cursor.getString(_cursorIndexOfGeoStamp);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfOverride);
        _result.override = AppDataAccess.isPositive(_tmp_1);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.original = _cursor.getString(_cursorIndexOfOriginal);
        _result.syncedStatus = _cursor.getString(_cursorIndexOfSyncedStatus);
      } else {
        // No matching row returns null rather than throwing.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.T();
    }
  }

  @Override
  public OrderRecord[] findAllByOrder(final String orderId) {
    final String _query = "SELECT * FROM OrientationEntity WHERE order_id IS ? ORDER BY position ASC";
    final j_2 _statement = j_2.s(_query, 1);
    int _argIndex = 1;
    if (orderId == null) {
      _statement.G(_argIndex);
    } else {
      _statement.M(_argIndex, orderId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = d.v.o.b.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreatedAt = d.j.b.e_2.A(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = d.j.b.e_2.A(_cursor, "updated_at");
      final int _cursorIndexOfDeletedAt = d.j.b.e_2.A(_cursor, "deleted_at");
      final int _cursorIndexOfId = d.j.b.e_2.A(_cursor, "id");
      final int _cursorIndexOfOrderId = d.j.b.e_2.A(_cursor, "order_id");
      final int _cursorIndexOfPosition = d.j.b.e_2.A(_cursor, "position");
      final int _cursorIndexOfOrientationType = d.j.b.e_2.A(_cursor, "orientation_type");
      final int _cursorIndexOfCutType = d.j.b.e_2.A(_cursor, "cut_type");
      final int _cursorIndexOfOrigin = d.j.b.e_2.A(_cursor, "location");
      final int _cursorIndexOfOriginName = d.j.b.e_2.A(_cursor, "guideline");
      final int _cursorIndexOfGeoStamp = d.j.b.e_2.A(_cursor, "geo_stamp");
      final int _cursorIndexOfOverride = d.j.b.e_2.A(_cursor, "override");
      final int _cursorIndexOfName = d.j.b.e_2.A(_cursor, "name");
      final int _cursorIndexOfOriginal = d.j.b.e_2.A(_cursor, "path_original");
      final int _cursorIndexOfSyncedStatus = d.j.b.e_2.A(_cursor, "path_synced");
      // The array is sized from the row count before the loop, so it is filled exactly in position
      // order. No match gives an empty array, never null.
      final OrderRecord[] _result = new OrderRecord[_cursor.getCount()];
      int _index = 0;
      while (_cursor.moveToNext()) {
        final OrderRecord _item;
        _item = new OrderRecord();
        _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.updatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _item.deletedAt = _cursor.getLong(_cursorIndexOfDeletedAt);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.orderId = _cursor.getString(_cursorIndexOfOrderId);
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.orientationType = OrientationType.fromLabel(_cursor.getString(_cursorIndexOfOrientationType));
        _item.cutType = CutType.fromLabel(_cursor.getString(_cursorIndexOfCutType));
        _item.origin = _cursor.getString(_cursorIndexOfOrigin);
        _item.originName = _cursor.getString(_cursorIndexOfOriginName);
        _item.geoStamp = _cursor.getString(_cursorIndexOfGeoStamp);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfOverride);
        _item.override = AppDataAccess.isPositive(_tmp);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.original = _cursor.getString(_cursorIndexOfOriginal);
        _item.syncedStatus = _cursor.getString(_cursorIndexOfSyncedStatus);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.T();
    }
  }

  @Override
  public OrderRecord findFirstWithoutOriginalPath(final String orderId) {
    // Both NULL and "" count as a missing original path. The lowest position wins.
    final String _query = "SELECT * FROM OrientationEntity WHERE order_id IS ? AND (path_original IS NULL OR path_original IS \"\") ORDER BY position ASC LIMIT 1";
    final j_2 _statement = j_2.s(_query, 1);
    int _argIndex = 1;
    if (orderId == null) {
      _statement.G(_argIndex);
    } else {
      _statement.M(_argIndex, orderId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = d.v.o.b.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreatedAt = d.j.b.e_2.A(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = d.j.b.e_2.A(_cursor, "updated_at");
      final int _cursorIndexOfDeletedAt = d.j.b.e_2.A(_cursor, "deleted_at");
      final int _cursorIndexOfId = d.j.b.e_2.A(_cursor, "id");
      final int _cursorIndexOfOrderId = d.j.b.e_2.A(_cursor, "order_id");
      final int _cursorIndexOfPosition = d.j.b.e_2.A(_cursor, "position");
      final int _cursorIndexOfOrientationType = d.j.b.e_2.A(_cursor, "orientation_type");
      final int _cursorIndexOfCutType = d.j.b.e_2.A(_cursor, "cut_type");
      final int _cursorIndexOfOrigin = d.j.b.e_2.A(_cursor, "location");
      final int _cursorIndexOfOriginName = d.j.b.e_2.A(_cursor, "guideline");
      final int _cursorIndexOfGeoStamp = d.j.b.e_2.A(_cursor, "geo_stamp");
      final int _cursorIndexOfOverride = d.j.b.e_2.A(_cursor, "override");
      final int _cursorIndexOfName = d.j.b.e_2.A(_cursor, "name");
      final int _cursorIndexOfOriginal = d.j.b.e_2.A(_cursor, "path_original");
      final int _cursorIndexOfSyncedStatus = d.j.b.e_2.A(_cursor, "path_synced");
      final OrderRecord _result;
      if (_cursor.moveToFirst()) {
        _result = new OrderRecord();
        _result.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.updatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _result.deletedAt = _cursor.getLong(_cursorIndexOfDeletedAt);
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.orderId = _cursor.getString(_cursorIndexOfOrderId);
        _result.position = _cursor.getInt(_cursorIndexOfPosition);
        _result.orientationType = OrientationType.fromLabel(_cursor.getString(_cursorIndexOfOrientationType));
        _result.cutType = CutType.fromLabel(_cursor.getString(_cursorIndexOfCutType));
        _result.origin = _cursor.getString(_cursorIndexOfOrigin);
        _result.originName = _cursor.getString(_cursorIndexOfOriginName);
        _result.geoStamp = _cursor.getString(_cursorIndexOfGeoStamp);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfOverride);
        _result.override = AppDataAccess.isPositive(_tmp);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.original = _cursor.getString(_cursorIndexOfOriginal);
        _result.syncedStatus = _cursor.getString(_cursorIndexOfSyncedStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.T();
    }
  }

  @Override
  public OrderRecord findNearestByPosition(final String orderId, final int position) {
    // Position is bound twice: slot 2 excludes the row at that exact position, and slot 3 is the
    // distance origin. Ties in distance go to the higher position. For example, from position 3
    // with open rows at 2 and 4, both are 1 away and 4 is returned.
    final String _query = "SELECT * FROM OrientationEntity WHERE order_id IS ? AND (path_original IS NULL OR path_original IS \"\") AND position IS NOT ? ORDER BY ABS(position - ?) ASC, position DESC LIMIT 1";
    final j_2 _statement = j_2.s(_query, 3);
    int _argIndex = 1;
    if (orderId == null) {
      _statement.G(_argIndex);
    } else {
      _statement.M(_argIndex, orderId);
    }
    _argIndex = 2;
    _statement.B(_argIndex, position);
    _argIndex = 3;
    _statement.B(_argIndex, position);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = d.v.o.b.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreatedAt = d.j.b.e_2.A(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = d.j.b.e_2.A(_cursor, "updated_at");
      final int _cursorIndexOfDeletedAt = d.j.b.e_2.A(_cursor, "deleted_at");
      final int _cursorIndexOfId = d.j.b.e_2.A(_cursor, "id");
      final int _cursorIndexOfOrderId = d.j.b.e_2.A(_cursor, "order_id");
      final int _cursorIndexOfPosition = d.j.b.e_2.A(_cursor, "position");
      final int _cursorIndexOfOrientationType = d.j.b.e_2.A(_cursor, "orientation_type");
      final int _cursorIndexOfCutType = d.j.b.e_2.A(_cursor, "cut_type");
      final int _cursorIndexOfOrigin = d.j.b.e_2.A(_cursor, "location");
      final int _cursorIndexOfOriginName = d.j.b.e_2.A(_cursor, "guideline");
      final int _cursorIndexOfGeoStamp = d.j.b.e_2.A(_cursor, "geo_stamp");
      final int _cursorIndexOfOverride = d.j.b.e_2.A(_cursor, "override");
      final int _cursorIndexOfName = d.j.b.e_2.A(_cursor, "name");
      final int _cursorIndexOfOriginal = d.j.b.e_2.A(_cursor, "path_original");
      final int _cursorIndexOfSyncedStatus = d.j.b.e_2.A(_cursor, "path_synced");
      final OrderRecord _result;
      if (_cursor.moveToFirst()) {
        _result = new OrderRecord();
        _result.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.updatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _result.deletedAt = _cursor.getLong(_cursorIndexOfDeletedAt);
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.orderId = _cursor.getString(_cursorIndexOfOrderId);
        _result.position = _cursor.getInt(_cursorIndexOfPosition);
        _result.orientationType = OrientationType.fromLabel(_cursor.getString(_cursorIndexOfOrientationType));
        _result.cutType = CutType.fromLabel(_cursor.getString(_cursorIndexOfCutType));
        _result.origin = _cursor.getString(_cursorIndexOfOrigin);
        _result.originName = _cursor.getString(_cursorIndexOfOriginName);
        _result.geoStamp = _cursor.getString(_cursorIndexOfGeoStamp);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfOverride);
        _result.override = AppDataAccess.isPositive(_tmp);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.original = _cursor.getString(_cursorIndexOfOriginal);
        _result.syncedStatus = _cursor.getString(_cursorIndexOfSyncedStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.T();
    }
  }

  /**
   * Takes no arguments, so nothing is bound.
   */
  @Override
  public OrderRecord findFirstPendingSync() {
    // Scans all orders. A row qualifies only if cut_type is set, path_original is non-empty, and
    // path_synced is NULL or "". Rows marked "ERROR" stay out until clearPathSyncedById resets
    // them. The oldest updated_at is picked first, then the lowest position.
    final String _query = "SELECT * FROM OrientationEntity WHERE cut_type IS NOT NULL AND path_original IS NOT NULL AND path_original IS NOT \"\" AND (path_synced IS NULL OR path_synced IS \"\") ORDER BY updated_at, position ASC LIMIT 1";
    final j_2 _statement = j_2.s(_query, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = d.v.o.b.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreatedAt = d.j.b.e_2.A(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = d.j.b.e_2.A(_cursor, "updated_at");
      final int _cursorIndexOfDeletedAt = d.j.b.e_2.A(_cursor, "deleted_at");
      final int _cursorIndexOfId = d.j.b.e_2.A(_cursor, "id");
      final int _cursorIndexOfOrderId = d.j.b.e_2.A(_cursor, "order_id");
      final int _cursorIndexOfPosition = d.j.b.e_2.A(_cursor, "position");
      final int _cursorIndexOfOrientationType = d.j.b.e_2.A(_cursor, "orientation_type");
      final int _cursorIndexOfCutType = d.j.b.e_2.A(_cursor, "cut_type");
      final int _cursorIndexOfOrigin = d.j.b.e_2.A(_cursor, "location");
      final int _cursorIndexOfOriginName = d.j.b.e_2.A(_cursor, "guideline");
      final int _cursorIndexOfGeoStamp = d.j.b.e_2.A(_cursor, "geo_stamp");
      final int _cursorIndexOfOverride = d.j.b.e_2.A(_cursor, "override");
      final int _cursorIndexOfName = d.j.b.e_2.A(_cursor, "name");
      final int _cursorIndexOfOriginal = d.j.b.e_2.A(_cursor, "path_original");
      final int _cursorIndexOfSyncedStatus = d.j.b.e_2.A(_cursor, "path_synced");
      final OrderRecord _result;
      if (_cursor.moveToFirst()) {
        _result = new OrderRecord();
        _result.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.updatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _result.deletedAt = _cursor.getLong(_cursorIndexOfDeletedAt);
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.orderId = _cursor.getString(_cursorIndexOfOrderId);
        _result.position = _cursor.getInt(_cursorIndexOfPosition);
        _result.orientationType = OrientationType.fromLabel(_cursor.getString(_cursorIndexOfOrientationType));
        _result.cutType = CutType.fromLabel(_cursor.getString(_cursorIndexOfCutType));
        _result.origin = _cursor.getString(_cursorIndexOfOrigin);
        _result.originName = _cursor.getString(_cursorIndexOfOriginName);
        _result.geoStamp = _cursor.getString(_cursorIndexOfGeoStamp);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfOverride);
        _result.override = AppDataAccess.isPositive(_tmp);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.original = _cursor.getString(_cursorIndexOfOriginal);
        _result.syncedStatus = _cursor.getString(_cursorIndexOfSyncedStatus);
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
