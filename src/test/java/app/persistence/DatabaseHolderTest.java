/*
 * Builds a schema version 1 database file by hand with raw SQLite, holding two rows with old-style
 * orientation labels. It then opens the file through Room with every registered migration. The
 * test checks that both rows survive into version 8 and that the stored labels are rewritten in
 * the new lowercase form.
 */
package app.persistence;

import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.tallario.mobile.plugin.types.CutType;
import com.tallario.mobile.plugin.types.OrientationType;
import com.tallario.mobile.plugins.main.persistence.MainPluginDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.guideline.model.OrderRecord;
import app.order.dao.OrientationDaoImpl;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHolderTest {

    @Test
    public void versionOneFileMigratesToEightWithItsRows() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("v1.db"), null);
        // Columns follow the version 1 layout in order: three timestamps, id, order_id, position,
        // orientation_type, cut_type, and the two paths.
        v1.execSQL("CREATE TABLE OrientationEntity (`created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `deleted_at` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `order_id` TEXT NOT NULL, `position` INTEGER NOT NULL, `orientation_type` TEXT NOT NULL, `cut_type` TEXT, `path_original` TEXT, `path_synced` TEXT)");
        v1.execSQL("CREATE UNIQUE INDEX `index_OrientationEntity_order_id_orientation_type` ON `OrientationEntity` (`order_id`, `orientation_type`)");
        v1.execSQL("INSERT INTO OrientationEntity VALUES (1, 2, 0, 7, 'VIN1', 0, 'FrontLeft', 'complete', 'content://a', NULL)");
        v1.execSQL("INSERT INTO OrientationEntity VALUES (1, 2, 0, 8, 'VIN1', 1, 'Rear', 'blur', NULL, NULL)");
        // Stamping user_version 1 makes Room see an old file and run the migration path from 1 up
        // to 8; with no path registered, Room would refuse to open the file.
        v1.setVersion(1);
        v1.close();

        RoomDatabase.Builder<MainPluginDatabase> builder = Room.databaseBuilder(app, MainPluginDatabase.class, "v1.db");
        // Migrations must be added to the builder before build, because Room checks the version
        // when the database first opens.
        MigrationRegistry.INSTANCE.addMigrations(builder);
        MainPluginDatabase db = builder.build();
        OrderRecord[] rows = ((OrientationDaoImpl) db.orientationDao()).findAllByOrder("VIN1");

        assertEquals(2, rows.length);
        assertEquals(OrientationType.FRONT_LEFT, rows[0].orientationType);
        assertEquals(CutType.COMPLETE, rows[0].cutType);
        assertEquals("content://a", rows[0].original);
        assertEquals(OrientationType.REAR, rows[1].orientationType);
        // A raw query skips the DAO's type conversion and shows the text stored in the column,
        // which should be the new lowercase label.
        Cursor labels = db.getOpenHelper().getReadableDatabase().query("SELECT orientation_type FROM OrientationEntity ORDER BY id");
        labels.moveToFirst();
        assertEquals("front_left", labels.getString(0));
        labels.close();
        // After opening, the file's user_version equals the version Room migrated to.
        assertEquals(8, db.getOpenHelper().getReadableDatabase().getVersion());
        db.close();
    }
}
