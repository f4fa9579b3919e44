/*
 * Room data access for OrderConfigEntity, a list of guideline descriptors ordered by position.
 * insertAll adds descriptors in one transaction, getAll reads every row sorted by position, and
 * deleteAll clears the table. Orientation and cut types are stored as text labels and parsed back
 * with fromLabel. Inserts never overwrite a row, so stored rows remain until deleteAll removes
 * them.
 */
package app.order.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tallario.mobile.plugin.types.CutType;
import com.tallario.mobile.plugin.types.OrientationType;

import app.guideline.model.GuidelineDescriptor;

import androidx.room.util.CursorUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class OrderConfigDaoImpl implements OrderConfigDao {
    public final RoomDatabase database;

    public final EntityInsertionAdapter<GuidelineDescriptor> insertAdapter;

    public final SharedSQLiteStatement deleteAdapter;

    public OrderConfigDaoImpl(RoomDatabase db) {
        this.database = db;
        this.insertAdapter = new EntityInsertionAdapter<GuidelineDescriptor>(db) {
            @Override
            public String createQuery() {
                // No id column is written; position, orientation, cut and name are bound at
                // indexes 1 to 4, and OR ABORT throws on a constraint conflict.
                return "INSERT OR ABORT INTO `OrderConfigEntity` (`position`,`orientation_type`,`cut_type`,`name`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, GuidelineDescriptor value) {
                // Position drives getAll's ordering; for example, positions 2, 0, 1 come back as
                // 0, 1, 2.
                statement.bindLong(1, value.position);
                if (value.orientationType.getLabel() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.orientationType.getLabel());
                }
                if (value.cutType.getLabelOrEmpty() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.cutType.getLabelOrEmpty());
                }
                if (value.name == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.name);
                }
            }
        };
        new AtomicBoolean(false);
        this.deleteAdapter = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM OrderConfigEntity";
            }
        };
    }

    public void insertAll(final List<GuidelineDescriptor> guideline) {
        this.database.assertNotSuspendingTransaction();
        // A single transaction: an exception on any descriptor rolls back every row that this call
        // inserted.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(guideline);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    public GuidelineDescriptor[] getAll() {
        // Reads the whole table with no filter; rows that share a position come back in an order
        // SQLite leaves unspecified.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM OrderConfigEntity ORDER BY position ASC", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            int positionColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            int orientationTypeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orientation_type");
            int cutTypeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cut_type");
            int nameColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            // An empty table gives an empty array rather than null.
            GuidelineDescriptor[] descriptors = new GuidelineDescriptor[cursor.getCount()];
            int i_ = 0;
            while (cursor.moveToNext()) {
                GuidelineDescriptor _item = new GuidelineDescriptor();
                int position;
                position = cursor.getInt(positionColumnIndex);
                _item.position = position;
                // A NULL column value reaches fromLabel as null.
                OrientationType orientationType = OrientationType.fromLabel(cursor.getString(orientationTypeColumnIndex));
                _item.orientationType = orientationType;
                String cutTypeLabel;
                cutTypeLabel = cursor.getString(cutTypeColumnIndex);
                CutType cutType = CutType.fromLabel(cutTypeLabel);
                _item.cutType = cutType;
                String name;
                name = cursor.getString(nameColumnIndex);
                _item.name = name;
                descriptors[i_] = _item;
                i_ = i_ + 1;
            }
            return descriptors;
        } finally {
            // Runs on success and on failure, so the cursor is closed and the pooled query
            // returned either way.
            cursor.close();
            statement.release();
        }
    }

    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is acquired outside the transaction and released in the finally
        // block after endTransaction.
        SupportSQLiteStatement statement = this.deleteAdapter.acquire();
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAdapter.release(statement);
        }
    }
}
