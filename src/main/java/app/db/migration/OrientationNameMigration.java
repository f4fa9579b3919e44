/*
 * Room migration from version 5 to 6 that adds a nullable name text column to both
 * OrientationEntity and OrderConfigEntity.
 */
package app.db.migration;

public class OrientationNameMigration extends androidx.room.migration.Migration {
 public OrientationNameMigration() {
  super(5, 6);
 }

 @Override
 public void migrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
  db.execSQL("ALTER TABLE OrientationEntity ADD name TEXT");
  db.execSQL("ALTER TABLE OrderConfigEntity ADD name TEXT");
 }
}
