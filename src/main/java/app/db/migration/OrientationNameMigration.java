package app.db.migration;

public class OrientationNameMigration extends d.v.n.a {
 public OrientationNameMigration() {
  super(5, 6);
 }

 /**
  * OrderConfigEntity must exist already; OrientationOrderMigration creates it.
  */
 @Override
 public void a(d.x.a.b db) {
  ((d.x.a.g.a) db).e.execSQL("ALTER TABLE OrientationEntity ADD name TEXT");
  ((d.x.a.g.a) db).e.execSQL("ALTER TABLE OrderConfigEntity ADD name TEXT");
 }
}
