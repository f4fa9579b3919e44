/*
 * Read-only summary of GuidelineCombinationEntity: getGuidelineInfos groups rows by identifier and
 * returns one GuidelineInfo per group, holding its identifier, its name and its row count.
 */
package app.order.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import app.guideline.model.GuidelineInfo;

import androidx.room.util.CursorUtil;

public final class GuidelineSummaryDaoImpl implements GuidelineSummaryDao {
    public final RoomDatabase database;

    public GuidelineSummaryDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    public GuidelineInfo[] getGuidelineInfos() {
        // One row per identifier with its number of combinations, ordered by name; SQLite takes
        // name from one row of each group.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT identifier, name, COUNT(*) as count FROM GuidelineCombinationEntity GROUP BY identifier ORDER BY name ASC", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            int identifierColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "identifier");
            int nameColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int countColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "count");
            // For example, five rows with identifier A and two with identifier B yield two entries
            // with counts 5 and 2, sorted by name; an empty table yields an empty array.
            GuidelineInfo[] guidelineInfos = new GuidelineInfo[cursor.getCount()];
            int i_ = 0;
            while (cursor.moveToNext()) {
                GuidelineInfo _item = new GuidelineInfo();
                String identifier;
                identifier = cursor.getString(identifierColumnIndex);
                _item.identifier = identifier;
                String name;
                name = cursor.getString(nameColumnIndex);
                _item.name = name;
                int count;
                // Comes from COUNT(*), so it is at least 1 for every group returned.
                count = cursor.getInt(countColumnIndex);
                _item.count = count;
                guidelineInfos[i_] = _item;
                i_ = i_ + 1;
            }
            return guidelineInfos;
        } finally {
            // Closed and released on every path, including a failed column lookup.
            cursor.close();
            statement.release();
        }
    }
}
