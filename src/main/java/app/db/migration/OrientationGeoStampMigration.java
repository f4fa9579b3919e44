/*
 * Room migration from version 7 to 8 that adds a nullable geo_stamp text column and an override
 * integer flag to OrientationEntity.
 */
package app.db.migration;

/**
 * Migration adding the OrientationEntity 'geo_stamp' and 'override' columns
 */
public class OrientationGeoStampMigration extends androidx.room.migration.Migration {
 public OrientationGeoStampMigration() {
  super(7, 8);
 }

 @Override
 public void migrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
  db.execSQL("ALTER TABLE OrientationEntity ADD geo_stamp TEXT");
  // SQLite rejects adding a NOT NULL column without a non-null default, so DEFAULT 0 is required,
  // and every existing row reads 0.
  db.execSQL("ALTER TABLE OrientationEntity ADD override INTEGER NOT NULL DEFAULT 0");
 }
}
