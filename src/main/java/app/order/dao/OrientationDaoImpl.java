/*
 * Stores and queries OrderRecord rows in the OrientationEntity table through Room, keyed by id and
 * grouped by order_id with a position that orders rows inside one order. The constructor builds an
 * insert adapter, an update adapter and five reusable write statements on the shared RoomDatabase.
 * Each write runs in its own transaction, and each finder binds its arguments, runs SELECT * and
 * copies columns by name into a fresh OrderRecord. Together, path_original and path_synced track
 * each row's sync state. A row with an original path but an empty path_synced is pending,
 * findFirstPendingSync hands such rows out, and the clear and reassign statements make rows
 * pending again.
 */
package app.order.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;

import app.dao.AppDataAccess;
import app.guideline.model.OrderRecord;

import com.tallario.mobile.plugin.types.CutType;
import com.tallario.mobile.plugin.types.OrientationType;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("all")
public final class OrientationDaoImpl implements OrientationDao {
  /**
   * Shared by every adapter and statement below; all transactions are begun and ended on this one
   * instance, so the adapters must be built with the same database they run against.
   */
  public final RoomDatabase __db;
  
  /**
   * Used by insert and insertAll. INSERT OR ABORT makes a constraint conflict throw, so the
   * surrounding transaction never reaches setTransactionSuccessful and is rolled back.
   */
  public final EntityInsertionAdapter<OrderRecord> __insertionAdapterOfOrientationEntity;
  
  /**
   * Used by update; it writes every column of a record, matched by id.
   */
  public final EntityDeletionOrUpdateAdapter<OrderRecord> __updateAdapterOfOrientationEntity;
  
  /**
   * Each SharedSQLiteStatement keeps one compiled statement for reuse. Every acquire in the
   * methods below is paired with a release in a finally block, so the statement is handed back
   * even when execution throws.
   */
  public final SharedSQLiteStatement __preparedStmtOfDecrementPositions;
  
  public final SharedSQLiteStatement __preparedStmtOfDeleteById;
  
  public final SharedSQLiteStatement __preparedStmtOfClearPathSyncedById;
  
  public final SharedSQLiteStatement __preparedStmtOfClearPathSyncedByOrder;
  
  public final SharedSQLiteStatement __preparedStmtOfReassignOrder;
  
  public OrientationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrientationEntity = new EntityInsertionAdapter<OrderRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL for the id column, so a record whose id is still
        // 0 is written without an explicit id; any non-zero id is written as given.
        return "INSERT OR ABORT INTO `OrientationEntity` (`created_at`,`updated_at`,`deleted_at`,`id`,`order_id`,`position`,`orientation_type`,`cut_type`,`location`,`guideline`,`geo_stamp`,`override`,`name`,`path_original`,`path_synced`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, OrderRecord entity) {
        // Values are bound on the statement itself
        // Slots 1 to 15 must follow the column list in the INSERT text one for one. Reordering
        // either side silently writes values into the wrong columns.
        statement.bindLong(1, entity.createdAt);
        // The three timestamps and the id are primitives and are always bound as numbers; the
        // nullable string fields below take bindNull when null.
        statement.bindLong(2, entity.updatedAt);
        statement.bindLong(3, entity.deletedAt);
        statement.bindLong(4, entity.id);
        if (entity.orderId == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.orderId);
        }
        statement.bindLong(6, entity.position);
        // orientationType itself is dereferenced, so it must be set before insert. Only a null
        // label from getLabel becomes a NULL column.
        final String _tmp = entity.orientationType.getLabel();
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp);
        }
        // The cut type is written through getLabelOrEmpty, while orientationType above uses
        // getLabel.
        final String _tmp_2 = entity.cutType.getLabelOrEmpty();
        if (_tmp_2 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_2);
        }
        if (entity.locationId == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.locationId);
        }
        if (entity.guidelineId == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.guidelineId);
        }
        if (entity.geoStamp == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.geoStamp);
        }
        // The boolean is stored as an integer, 1 for true and 0 for false; the finders read it
        // back through AppDataAccess.isPositive.
        final int _tmp_1 = entity.override ? 1 : 0;
        statement.bindLong(12, _tmp_1);
        // name, original and syncedStatus are read here through getters, while the finders assign
        // them as plain fields.
        if (entity.getName() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getName());
        }
        if (entity.getOriginal() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getOriginal());
        }
        if (entity.getSyncedStatus() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getSyncedStatus());
        }
      }
    };
    this.__updateAdapterOfOrientationEntity = new EntityDeletionOrUpdateAdapter<OrderRecord>(__db) {
      @Override
      public String createQuery() {
        // The SET list also rewrites id, with the same value that the WHERE clause matches. A
        // record whose id matches no row changes nothing and raises no error.
        return "UPDATE OR ABORT `OrientationEntity` SET `created_at` = ?,`updated_at` = ?,`deleted_at` = ?,`id` = ?,`order_id` = ?,`position` = ?,`orientation_type` = ?,`cut_type` = ?,`location` = ?,`guideline` = ?,`geo_stamp` = ?,`override` = ?,`name` = ?,`path_original` = ?,`path_synced` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, OrderRecord entity) {
        // Slots 1 to 15 repeat the insert binding exactly and must stay aligned with the SET list.
        statement.bindLong(1, entity.createdAt);
        statement.bindLong(2, entity.updatedAt);
        statement.bindLong(3, entity.deletedAt);
        statement.bindLong(4, entity.id);
        if (entity.orderId == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.orderId);
        }
        statement.bindLong(6, entity.position);
        final String _tmp = entity.orientationType.getLabel();
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp);
        }
        final String _tmp_2 = entity.cutType.getLabelOrEmpty();
        if (_tmp_2 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_2);
        }
        if (entity.locationId == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.locationId);
        }
        if (entity.guidelineId == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.guidelineId);
        }
        if (entity.geoStamp == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.geoStamp);
        }
        final int _tmp_1 = entity.override ? 1 : 0;
        statement.bindLong(12, _tmp_1);
        if (entity.getName() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getName());
        }
        if (entity.getOriginal() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getOriginal());
        }
        if (entity.getSyncedStatus() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getSyncedStatus());
        }
        // Slot 16 is the WHERE id, and it is the same id bound into slot 4, so the row keeps its
        // key.
        statement.bindLong(16, entity.id);
      }
    };
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    this.__preparedStmtOfDecrementPositions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Shifts every row of an order that sits above the given position down by one, while the
        // row at that position stays put. Example: positions 0,1,2,3 with atPosition 1 become
        // 0,1,1,2. Because the clause uses IS, a null order id matches rows whose order_id is
        // NULL.
        final String _query = "UPDATE OrientationEntity SET position = position - 1 WHERE order_id IS ? AND position > ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the row outright rather than setting deleted_at; IS on a bound number behaves
        // like equality here.
        final String _query = "DELETE FROM OrientationEntity WHERE id IS ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearPathSyncedById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only a row whose path_synced is exactly "ERROR" is reset to an empty string. An empty
        // path_synced is what findFirstPendingSync treats as pending, so this puts a failed row
        // back in the queue.
        final String _query = "UPDATE OrientationEntity SET path_synced = \"\" WHERE id IS ? AND path_synced IS \"ERROR\"";
        return _query;
      }
    };
    this.__preparedStmtOfClearPathSyncedByOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unlike the by-id variant, this resets every row of the order regardless of its current
        // path_synced value.
        final String _query = "UPDATE OrientationEntity SET path_synced = \"\" WHERE order_id IS ?";
        return _query;
      }
    };
    this.__preparedStmtOfReassignOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Moves all rows of one order to another and marks them pending again in a single
        // statement. Slot 1 is the new order id and slot 2 the old one, the reverse of
        // reassignOrder's parameter order.
        final String _query = "UPDATE OrientationEntity SET path_synced = \"\", order_id = ? WHERE order_id IS ?";
        return _query;
      }
    };
  }

  /**
   * The argument is cast to OrderRecord, so any other type fails with ClassCastException before
   * the transaction starts. assertNotSuspendingTransaction rejects a call made inside a suspending
   * transaction on this database.
   */
  @Override
  public void insert(final Object entity) {
    final OrderRecord record = (OrderRecord)entity;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOrientationEntity.insert(record);
      // This is reached only if the insert did not throw; endTransaction in finally commits when
      // it was reached and rolls back otherwise.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Object entity) {
    final OrderRecord record = (OrderRecord)entity;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this one record; the affected-row count it returns is not used.
      __updateAdapterOfOrientationEntity.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Every record goes in under one transaction, so a conflict on any one of them rolls back the
   * whole batch, including the records already written.
   */
  @Override
  public void insertAll(final Object[] entities) {
    final OrderRecord[] records = (OrderRecord[]) entities;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOrientationEntity.insert(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void decrementPositions(final String orderId, final int atPosition) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction begins, and it is released only after
    // endTransaction, inside finally.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDecrementPositions.acquire();
    if (orderId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, orderId);
    }
    _stmt.bindLong(2, atPosition);
    __db.beginTransaction();
    try {
      // The number of rows shifted is not returned; a caller cannot tell whether any row was above
      // atPosition.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDecrementPositions.release(_stmt);
    }
  }

  @Override
  public void deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    // Deletes by primary key only. Positions of the remaining rows are left as they are, and
    // decrementPositions is a separate call.
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void clearPathSyncedById(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearPathSyncedById.acquire();
    // If the row does not exist or its status is not "ERROR", the update affects zero rows and the
    // call still succeeds.
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearPathSyncedById.release(_stmt);
    }
  }

  @Override
  public void clearPathSyncedByOrder(final String orderId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearPathSyncedByOrder.acquire();
    // orderId is bound with bindString and has no null branch like decrementPositions, so callers
    // pass a real order id.
    _stmt.bindString(1, orderId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearPathSyncedByOrder.release(_stmt);
    }
  }

  @Override
  public void reassignOrder(final String fromOrderId, final String toOrderId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfReassignOrder.acquire();
    // toOrderId goes to slot 1, the SET value, and fromOrderId goes to slot 2, the WHERE value.
    // Swapping them would move rows in the wrong direction.
    _stmt.bindString(1, toOrderId);
    _stmt.bindString(2, fromOrderId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfReassignOrder.release(_stmt);
    }
  }

  /**
   * Returns one row of the order with the given orientation type, or null when none matches. With
   * LIMIT 1 and no ORDER BY, when several rows match the one returned is whichever SQLite yields
   * first.
   */
  @Override
  public OrderRecord findByOrderAndType(final String orderId,
      final OrientationType orientationType) {
    final String _query = "SELECT * FROM OrientationEntity WHERE order_id IS ? AND orientation_type IS ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_query, 2);
    int _argIndex = 1;
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderId);
    }
    _argIndex = 2;
    // orientationType must be non-null because it is dereferenced here; its label is compared with
    // IS, so a null label matches rows whose orientation_type is NULL.
    final String _tmp = orientationType.getLabel();
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    // Passing false for the cancellation signal and null for the signal means the query cannot be
    // cancelled once started.
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the column order of SELECT * does not matter. A missing
      // column throws here, before any row is read.
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted_at");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfOrientationType = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation_type");
      final int _cursorIndexOfCutType = CursorUtil.getColumnIndexOrThrow(_cursor, "cut_type");
      // Several fields are stored under different column names: locationId maps to location,
      // guidelineId to guideline, original to path_original and syncedStatus to path_synced.
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfGuidelineId = CursorUtil.getColumnIndexOrThrow(_cursor, "guideline");
      final int _cursorIndexOfGeoStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_stamp");
      final int _cursorIndexOfOverride = CursorUtil.getColumnIndexOrThrow(_cursor, "override");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "path_original");
      final int _cursorIndexOfSyncedStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "path_synced");
      final OrderRecord _result;
      // moveToFirst returns false on an empty cursor, and in that case null is returned instead of
      // an empty record.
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
        _result.locationId = _cursor.getString(_cursorIndexOfLocationId);
        _result.guidelineId = _cursor.getString(_cursorIndexOfGuidelineId);
        _result.geoStamp = _cursor.getString(_cursorIndexOfGeoStamp);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfOverride);
        // override comes back from its stored integer through AppDataAccess.isPositive, the
        // counterpart of the 1 or 0 written on insert.
        _result.override = AppDataAccess.isPositive(_tmp_1);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.original = _cursor.getString(_cursorIndexOfOriginal);
        _result.syncedStatus = _cursor.getString(_cursorIndexOfSyncedStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query is released in finally, on both the return path
      // and the exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public OrderRecord[] findAllByOrder(final String orderId) {
    // Returns all rows of the order sorted by position ascending; a null orderId returns the rows
    // with a NULL order_id.
    final String _query = "SELECT * FROM OrientationEntity WHERE order_id IS ? ORDER BY position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_query, 1);
    int _argIndex = 1;
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted_at");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfOrientationType = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation_type");
      final int _cursorIndexOfCutType = CursorUtil.getColumnIndexOrThrow(_cursor, "cut_type");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfGuidelineId = CursorUtil.getColumnIndexOrThrow(_cursor, "guideline");
      final int _cursorIndexOfGeoStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_stamp");
      final int _cursorIndexOfOverride = CursorUtil.getColumnIndexOrThrow(_cursor, "override");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "path_original");
      final int _cursorIndexOfSyncedStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "path_synced");
      // The array is sized from getCount before iterating, so an order with no rows yields a
      // zero-length array, never null.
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
        _item.locationId = _cursor.getString(_cursorIndexOfLocationId);
        _item.guidelineId = _cursor.getString(_cursorIndexOfGuidelineId);
        _item.geoStamp = _cursor.getString(_cursorIndexOfGeoStamp);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfOverride);
        _item.override = AppDataAccess.isPositive(_tmp);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.original = _cursor.getString(_cursorIndexOfOriginal);
        _item.syncedStatus = _cursor.getString(_cursorIndexOfSyncedStatus);
        // _index counts up in step with moveToNext, so array slots follow the cursor's position
        // order.
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public OrderRecord findFirstWithoutOriginalPath(final String orderId) {
    // Picks the lowest-position row of the order whose path_original is NULL or empty, treating
    // both as having no original path yet. Returns null when every row has one.
    final String _query = "SELECT * FROM OrientationEntity WHERE order_id IS ? AND (path_original IS NULL OR path_original IS \"\") ORDER BY position ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_query, 1);
    int _argIndex = 1;
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted_at");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfOrientationType = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation_type");
      final int _cursorIndexOfCutType = CursorUtil.getColumnIndexOrThrow(_cursor, "cut_type");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfGuidelineId = CursorUtil.getColumnIndexOrThrow(_cursor, "guideline");
      final int _cursorIndexOfGeoStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_stamp");
      final int _cursorIndexOfOverride = CursorUtil.getColumnIndexOrThrow(_cursor, "override");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "path_original");
      final int _cursorIndexOfSyncedStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "path_synced");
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
        _result.locationId = _cursor.getString(_cursorIndexOfLocationId);
        _result.guidelineId = _cursor.getString(_cursorIndexOfGuidelineId);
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
      _statement.release();
    }
  }

  @Override
  public OrderRecord findNearestByPosition(final String orderId, final int position) {
    // Picks the row without an original path that is nearest to position, excluding that position
    // itself. Ties on distance go to the higher position. Example: at position 3 with candidates 2
    // and 4, both have distance 1 and 4 is returned; with candidates 1, 2 and 5, 2 wins at
    // distance 1.
    final String _query = "SELECT * FROM OrientationEntity WHERE order_id IS ? AND (path_original IS NULL OR path_original IS \"\") AND position IS NOT ? ORDER BY ABS(position - ?) ASC, position DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_query, 3);
    int _argIndex = 1;
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderId);
    }
    _argIndex = 2;
    // The same position fills two placeholders, the exclusion in slot 2 and the distance in slot
    // 3, so both must be bound.
    _statement.bindLong(_argIndex, position);
    _argIndex = 3;
    _statement.bindLong(_argIndex, position);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted_at");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfOrientationType = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation_type");
      final int _cursorIndexOfCutType = CursorUtil.getColumnIndexOrThrow(_cursor, "cut_type");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfGuidelineId = CursorUtil.getColumnIndexOrThrow(_cursor, "guideline");
      final int _cursorIndexOfGeoStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_stamp");
      final int _cursorIndexOfOverride = CursorUtil.getColumnIndexOrThrow(_cursor, "override");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "path_original");
      final int _cursorIndexOfSyncedStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "path_synced");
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
        _result.locationId = _cursor.getString(_cursorIndexOfLocationId);
        _result.guidelineId = _cursor.getString(_cursorIndexOfGuidelineId);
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
      _statement.release();
    }
  }

  @Override
  public OrderRecord findFirstPendingSync() {
    // Searches across all orders for a row that has a cut type and a non-empty original path but a
    // NULL or empty path_synced. The oldest updated_at comes first, then the lowest position, so
    // the row left longest since its last update is handed out first.
    final String _query = "SELECT * FROM OrientationEntity WHERE cut_type IS NOT NULL AND path_original IS NOT NULL AND path_original IS NOT \"\" AND (path_synced IS NULL OR path_synced IS \"\") ORDER BY updated_at, position ASC LIMIT 1";
    // The query takes no arguments, so the pooled statement is acquired with a count of zero and
    // nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_query, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted_at");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfOrientationType = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation_type");
      final int _cursorIndexOfCutType = CursorUtil.getColumnIndexOrThrow(_cursor, "cut_type");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfGuidelineId = CursorUtil.getColumnIndexOrThrow(_cursor, "guideline");
      final int _cursorIndexOfGeoStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_stamp");
      final int _cursorIndexOfOverride = CursorUtil.getColumnIndexOrThrow(_cursor, "override");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "path_original");
      final int _cursorIndexOfSyncedStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "path_synced");
      final OrderRecord _result;
      // A null return means no row is currently waiting for sync.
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
        _result.locationId = _cursor.getString(_cursorIndexOfLocationId);
        _result.guidelineId = _cursor.getString(_cursorIndexOfGuidelineId);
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
      _statement.release();
    }
  }
}
