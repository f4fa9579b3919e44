package app.db.migration;

/**
 * Migration adding the OrientationEntity 'geo_stamp' and 'override' columns
 */
public class OrientationGeoStampMigration extends d.v.n.a {
 public OrientationGeoStampMigration() {
  super(7, 8);
 }

 /**
  * override needs its DEFAULT because SQLite rejects adding a NOT NULL column without one.
  */
 @Override
 public void a(d.x.a.b db) {
  ((d.x.a.g.a) db).e.execSQL("ALTER TABLE OrientationEntity ADD geo_stamp TEXT");
  ((d.x.a.g.a) db).e.execSQL("ALTER TABLE OrientationEntity ADD override INTEGER NOT NULL DEFAULT 0");
 }
}
