/*
 * Room migration from version 6 to 7 that adds a nullable optional_name column to
 * GuidelineCombinationEntity, leaving existing rows with NULL.
 */
package app.db.migration;

public class GuidelineOptionalNameMigration extends androidx.room.migration.Migration {
 public GuidelineOptionalNameMigration() {
  super(6, 7);
 }

 @Override
 public void migrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
  db.execSQL("ALTER TABLE GuidelineCombinationEntity ADD optional_name TEXT");
 }
}
