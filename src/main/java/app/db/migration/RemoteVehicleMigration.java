package app.db.migration;

public class RemoteVehicleMigration extends d.v.n.a {
 public RemoteVehicleMigration() {
  super(2, 3);
 }

 /**
  * Versions 2 and 3. vin is unique by its column constraint and by this index.
  */
 @Override
 public void a(d.x.a.b db) {
  ((d.x.a.g.a) db).e.execSQL("CREATE TABLE IF NOT EXISTS RemoteVehicleEntity (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE," + // <== primary key
    "vin TEXT NOT NULL UNIQUE, sort INTEGER NOT NULL)");
  ((d.x.a.g.a) db).e.execSQL("CREATE UNIQUE INDEX index_RemoteVehicleEntity_vin " +
    "ON RemoteVehicleEntity (vin)");
 }
}
