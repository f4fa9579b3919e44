/*
 * Room data access for the GuidelineCombinationEntity table. insertAll writes Guideline objects in
 * one transaction, findByIdentifier reads one identifier's rows back as Guideline objects ordered
 * by position, and deleteAll empties the table. Orientation and cut types are stored as text
 * labels and rebuilt with fromLabel when read. Each method asserts that it is not inside a
 * suspending transaction before it touches the database.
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

import app.guideline.model.Guideline;

import androidx.room.util.CursorUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class GuidelineCombinationDaoImpl implements GuidelineCombinationDao {
    public final RoomDatabase database;

    /**
     * Prepared insert filled from one Guideline per row; the column order in its SQL must match
     * the bind indexes 1 to 7.
     */
    public final EntityInsertionAdapter<Guideline> insertAdapter;

    public final SharedSQLiteStatement deleteAdapter;

    public GuidelineCombinationDaoImpl(RoomDatabase db) {
        this.database = db;
        this.insertAdapter = new EntityInsertionAdapter<Guideline>(db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so objects carrying id 0 are not
                // inserted with a literal 0; OR ABORT makes a constraint conflict throw instead of
                // replacing a row.
                return "INSERT OR ABORT INTO `GuidelineCombinationEntity` (`id`,`identifier`,`name`,`position`,`orientation_type`,`cut_type`,`optional_name`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Guideline value) {
                statement.bindLong(1, value.id);
                if (value.getGuidelineIdentifier() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getGuidelineIdentifier());
                }
                if (value.guidelineName == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.guidelineName);
                }
                // Bound as a long here but read back with getInt in findByIdentifier.
                statement.bindLong(4, value.position);
                // Enum values are written as labels, which findByIdentifier turns back into types
                // through fromLabel.
                if (value.orientationType.getLabel() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.orientationType.getLabel());
                }
                if (value.cutType.getLabelOrEmpty() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.cutType.getLabelOrEmpty());
                }
                if (value.optionalName == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.optionalName);
                }
            }
        };
        new AtomicBoolean(false);
        // Shared delete statement reused across deleteAll calls; each acquire must be paired with
        // a release.
        this.deleteAdapter = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM GuidelineCombinationEntity";
            }
        };
    }

    public void insertAll(final List<Guideline> guidelines) {
        this.database.assertNotSuspendingTransaction();
        // All rows go in one transaction: if any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back the whole list, so a partial batch is never kept.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(guidelines);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    public Guideline[] findByIdentifier(String identifier) {
        // IS instead of = lets a null identifier match rows whose identifier is NULL; with =, a
        // null argument would match no rows.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM GuidelineCombinationEntity WHERE identifier IS ? ORDER BY position ASC", 1);
        if (identifier == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, identifier);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            // Columns are found by name, so the column order of SELECT * doesn't matter; a missing
            // column throws IllegalArgumentException.
            int idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int identifierColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "identifier");
            int nameColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int positionColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            int orientationTypeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orientation_type");
            int cutTypeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cut_type");
            int optionalNameColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "optional_name");
            // The array is sized from the row count, so an unknown identifier returns an empty
            // array rather than null.
            Guideline[] guidelines = new Guideline[cursor.getCount()];
            int i_ = 0;
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idColumnIndex);
                String guidelineIdentifier = cursor.getString(identifierColumnIndex);
                String guidelineName = cursor.getString(nameColumnIndex);
                int position = cursor.getInt(positionColumnIndex);
                OrientationType orientationType = OrientationType.fromLabel(cursor.getString(orientationTypeColumnIndex));
                CutType cutType = CutType.fromLabel(cursor.getString(cutTypeColumnIndex));
                // optional_name is not a constructor argument, so it is set on the built object
                // afterwards.
                Guideline _item = new Guideline(id, guidelineIdentifier, guidelineName, position,orientationType, cutType);
                String optionalName;
                optionalName = cursor.getString(optionalNameColumnIndex);
                _item.optionalName = optionalName;
                guidelines[i_] = _item;
                i_ = i_ + 1;
            }
            return guidelines;
        } finally {
            // Runs even if mapping throws; after release the pooled query returns to Room and must
            // not be used again.
            cursor.close();
            statement.release();
        }
    }

    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // Acquired before the transaction and released only after endTransaction, in the finally
        // block.
        SupportSQLiteStatement statement = this.deleteAdapter.acquire();
        this.database.beginTransaction();
        try {
            // Removes every row whatever its identifier; the number of deleted rows is discarded.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAdapter.release(statement);
        }
    }
}
