/*
 * Room migration from version 2 to 3 that creates RemoteVehicleEntity, storing vehicles by VIN
 * with an integer sort key and an autoincrement id.
 */
package app.db.migration;

public class RemoteVehicleMigration extends androidx.room.migration.Migration {
 public RemoteVehicleMigration() {
  super(2, 3);
 }

 @Override
 public void migrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
  db.execSQL("CREATE TABLE IF NOT EXISTS RemoteVehicleEntity (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE," + // <== primary key
    "vin TEXT NOT NULL UNIQUE, sort INTEGER NOT NULL)");
  // Together with the column's UNIQUE constraint, this index rejects a second row that has the
  // same vin.
  db.execSQL("CREATE UNIQUE INDEX index_RemoteVehicleEntity_vin " +
    "ON RemoteVehicleEntity (vin)");
 }
}
