/*
 * Reads and deletes rows of the OrientationEntity table through a Room database, matching on
 * order_id. The delete reuses one shared prepared statement held in a field and runs it in its own
 * transaction. Each read acquires a pooled query, binds the order id, opens a cursor and maps the
 * rows, then closes the cursor and releases the query in finally. The three summary queries group
 * rows by order_id and turn each group into an OrderSummary that counts the rows whose path, cut
 * type or sync columns are filled.
 */
package app.order.dao;

import android.database.Cursor;

import app.guideline.model.OrderSummary;

import androidx.room.util.CursorUtil;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked"})
public final class OrderDaoImpl implements OrderDao {
  // Room database that every method runs against; each method first asserts it is not inside a
  // suspending transaction.
  public final RoomDatabase __db;

  // Holds the compiled delete statement so repeated deletes can reuse it; each acquire must be
  // paired with a release, on both the success and the failure path.
  public final SharedSQLiteStatement __preparedStmtOfDeleteByOrderId;

  public OrderDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfDeleteByOrderId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // IS rather than = makes a null order id match the rows whose order_id is NULL, since =
        // never matches NULL.
        return "DELETE FROM OrientationEntity WHERE order_id IS ?";
      }
    };
  }

  @Override
  public void deleteByOrderId(final String orderId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByOrderId.acquire();
    if (orderId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, orderId);
    }
    // Runs the delete in its own transaction: marking it successful before endTransaction commits
    // it, and ending it unmarked rolls it back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } catch (Throwable e) {
      // If the delete throws, the transaction ends without the success mark, so no rows are
      // removed, and the statement is released before the rethrow so it can be used again.
      __db.endTransaction();
      __preparedStmtOfDeleteByOrderId.release(_stmt);
      throw e;
    }
    __db.endTransaction();
    // Free the shared statement again when it is the cached one
    __preparedStmtOfDeleteByOrderId.release(_stmt);
  }

  @Override
  public int countByOrderId(final String orderId) {
    // COUNT(id) counts the rows with a non-null id for this order; an aggregate without GROUP BY
    // yields exactly one row, so LIMIT 1 leaves the result unchanged.
    final String _sql = "SELECT COUNT(id) FROM OrientationEntity WHERE order_id IS ? LIMIT 1";
    // Pooled query object with one argument slot; it is released in finally, after the cursor is
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (orderId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, orderId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // Falls back to 0 on an empty cursor; otherwise, for example, three matching rows give 3.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public OrderSummary getSummaryByOrderId(final String orderId) {
    // Each SUM(CASE ...) counts the group's rows whose column is neither NULL nor empty. For
    // example, path_synced values of NULL, 'a' and ERROR give synced 2 and sync_errors 1, because
    // ERROR is also non-empty. created_at takes the earliest value in the group, and updated_at
    // and deleted_at take the latest.
    final String _sql = "SELECT order_id, COUNT(*) as orders, SUM(CASE WHEN path_original IS NULL OR path_original IS \"\" THEN 0 ELSE 1 END) originals, SUM(CASE WHEN cut_type IS NULL OR cut_type IS \"\" THEN 0 ELSE 1 END) ready, SUM(CASE WHEN path_synced IS NULL OR path_synced IS \"\" THEN 0 ELSE 1 END) synced, SUM(CASE WHEN path_synced IS \"ERROR\" THEN 1 ELSE 0 END) sync_errors, MIN(created_at) created_at, MAX(updated_at) updated_at, MAX(deleted_at) deleted_at FROM OrientationEntity WHERE order_id IS ? GROUP BY order_id ORDER BY created_at DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (orderId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, orderId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by the aliases in the SQL and throw if one is missing, so
      // renaming an alias in the query means changing it here too.
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "orders");
      final int _cursorIndexOfOriginals = CursorUtil.getColumnIndexOrThrow(_cursor, "originals");
      final int _cursorIndexOfReady = CursorUtil.getColumnIndexOrThrow(_cursor, "ready");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
      final int _cursorIndexOfSyncErrors = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_errors");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted_at");
      final OrderSummary _result;
      // With WHERE and GROUP BY, no row comes back when no entity has this order id, so the method
      // returns null rather than a summary of zeros; at most one group can match.
      if (_cursor.moveToFirst()) {
        _result = new OrderSummary();
        _result.orderId = _cursor.getString(_cursorIndexOfOrderId);
        _result.orders = _cursor.getInt(_cursorIndexOfOrders);
        _result.originals = _cursor.getInt(_cursorIndexOfOriginals);
        _result.ready = _cursor.getInt(_cursorIndexOfReady);
        _result.synced = _cursor.getInt(_cursorIndexOfSynced);
        _result.syncErrors = _cursor.getInt(_cursorIndexOfSyncErrors);
        _result.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.updatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _result.deletedAt = _cursor.getLong(_cursorIndexOfDeletedAt);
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
  public OrderSummary[] getAllSummaries() {
    // Same aggregation as the single-order summary, but over every order_id and ordered newest
    // first by each group's earliest created_at; rows with a NULL order_id form one group of their
    // own.
    final String _sql = "SELECT order_id, COUNT(*) as orders, SUM(CASE WHEN path_original IS NULL OR path_original IS \"\" THEN 0 ELSE 1 END) as originals, SUM(CASE WHEN cut_type IS NULL OR cut_type IS \"\" THEN 0 ELSE 1 END) as ready, SUM(CASE WHEN path_synced IS NULL OR path_synced IS \"\" THEN 0 ELSE 1 END) as synced, SUM(CASE WHEN path_synced IS \"ERROR\" THEN 1 ELSE 0 END) sync_errors, MIN(created_at) created_at, MAX(updated_at) updated_at, MAX(deleted_at) deleted_at FROM OrientationEntity GROUP BY order_id ORDER BY created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "orders");
      final int _cursorIndexOfOriginals = CursorUtil.getColumnIndexOrThrow(_cursor, "originals");
      final int _cursorIndexOfReady = CursorUtil.getColumnIndexOrThrow(_cursor, "ready");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
      final int _cursorIndexOfSyncErrors = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_errors");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted_at");
      // The array is sized from the cursor's row count before iterating, and each group fills one
      // slot in query order; an empty table gives a zero-length array, not null.
      final OrderSummary[] _result = new OrderSummary[_cursor.getCount()];
      int _index = 0;
      while (_cursor.moveToNext()) {
        final OrderSummary _item;
        _item = new OrderSummary();
        _item.orderId = _cursor.getString(_cursorIndexOfOrderId);
        _item.orders = _cursor.getInt(_cursorIndexOfOrders);
        _item.originals = _cursor.getInt(_cursorIndexOfOriginals);
        _item.ready = _cursor.getInt(_cursorIndexOfReady);
        _item.synced = _cursor.getInt(_cursorIndexOfSynced);
        _item.syncErrors = _cursor.getInt(_cursorIndexOfSyncErrors);
        _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.updatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _item.deletedAt = _cursor.getLong(_cursorIndexOfDeletedAt);
        _result[_index] = _item;
        _index++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public OrderSummary[] getSummariesLike(final String orderId) {
    // LIKE treats the argument as a pattern, so the caller supplies the % or _ wildcards, and
    // SQLite's default LIKE ignores ASCII case; for example, 'A1%' matches a100 and A12.
    final String _sql = "SELECT order_id, COUNT(*) as orders, SUM(CASE WHEN path_original IS NULL OR path_original IS \"\" THEN 0 ELSE 1 END) as originals, SUM(CASE WHEN cut_type IS NULL OR cut_type IS \"\" THEN 0 ELSE 1 END) as ready, SUM(CASE WHEN path_synced IS NULL OR path_synced IS \"\" THEN 0 ELSE 1 END) as synced, SUM(CASE WHEN path_synced IS \"ERROR\" THEN 1 ELSE 0 END) sync_errors, MIN(created_at) created_at, MAX(updated_at) updated_at, MAX(deleted_at) deleted_at FROM OrientationEntity WHERE order_id LIKE ? GROUP BY order_id ORDER BY created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null pattern makes LIKE evaluate to NULL for every row, so the result is an empty array.
    if (orderId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, orderId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "orders");
      final int _cursorIndexOfOriginals = CursorUtil.getColumnIndexOrThrow(_cursor, "originals");
      final int _cursorIndexOfReady = CursorUtil.getColumnIndexOrThrow(_cursor, "ready");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
      final int _cursorIndexOfSyncErrors = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_errors");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted_at");
      final OrderSummary[] _result = new OrderSummary[_cursor.getCount()];
      int _index = 0;
      while (_cursor.moveToNext()) {
        final OrderSummary _item;
        _item = new OrderSummary();
        _item.orderId = _cursor.getString(_cursorIndexOfOrderId);
        _item.orders = _cursor.getInt(_cursorIndexOfOrders);
        _item.originals = _cursor.getInt(_cursorIndexOfOriginals);
        _item.ready = _cursor.getInt(_cursorIndexOfReady);
        _item.synced = _cursor.getInt(_cursorIndexOfSynced);
        _item.syncErrors = _cursor.getInt(_cursorIndexOfSyncErrors);
        _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.updatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _item.deletedAt = _cursor.getLong(_cursorIndexOfDeletedAt);
        _result[_index] = _item;
        _index++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
