/*
 * Room migration from version 1 to 2 that first rewrites stored orientation labels from their old
 * form to the current one. It then creates OrderConfigEntity, which maps each position to one
 * orientation type and cut type.
 */
package app.db.migration;

import com.tallario.mobile.plugin.types.OrientationType;

public class OrientationOrderMigration extends androidx.room.migration.Migration {
 public OrientationOrderMigration() {
  super(1, 2);
 }

 @Override
 public void migrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
  // Migrate V1 OrientationType labels to V2 ones
  for (OrientationType type : new OrientationType[] {
    OrientationType.FRONT,
    OrientationType.FRONT_LEFT,
    OrientationType.SIDE_LEFT,
    OrientationType.REAR_LEFT,
    OrientationType.REAR,
    OrientationType.REAR_RIGHT,
    OrientationType.SIDE_RIGHT,
    OrientationType.FRONT_RIGHT,
  }) {
   // Each UPDATE renames one old label in place, and rows whose label matches none of the eight
   // listed old labels keep their value.
   db.execSQL("UPDATE OrientationEntity SET orientation_type = '" + type.getLabel() + "' WHERE orientation_type IS '" + type.getOldLabel() + "'");
  }

  // Create room table manually
  db.execSQL("CREATE TABLE IF NOT EXISTS OrderConfigEntity (position INTEGER PRIMARY KEY NOT NULL UNIQUE," + // <== primary key
   "orientation_type TEXT NOT NULL UNIQUE, cut_type TEXT NOT NULL)");
  // Combined with the per-column UNIQUE constraints, each position maps to exactly one
  // orientation, and each orientation appears at only one position.
  db.execSQL("CREATE UNIQUE INDEX index_OrderConfigEntity_position_orientation_type " +
    "ON OrderConfigEntity (position, orientation_type)");
 }
}
