/*
 * Room migration from version 3 to 4 that adds nullable location and guideline text columns to
 * OrientationEntity, with existing rows keeping NULL in both.
 */
package app.db.migration;

public class OrientationLocationGuidelineMigration extends androidx.room.migration.Migration {
 public OrientationLocationGuidelineMigration() {
  super(3, 4);
 }

 @Override
 public void migrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
  db.execSQL("ALTER TABLE OrientationEntity ADD location TEXT");
  db.execSQL("ALTER TABLE OrientationEntity ADD guideline TEXT");
 }
}
