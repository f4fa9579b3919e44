package app.db.migration;

public class OrientationLocationGuidelineMigration extends d.v.n.a {
 public OrientationLocationGuidelineMigration() {
  super(3, 4);
 }

 /**
  * Added columns are nullable, so existing orientation rows read NULL.
  */
 @Override
 public void a(d.x.a.b db) {
  ((d.x.a.g.a) db).e.execSQL("ALTER TABLE OrientationEntity ADD location TEXT");
  ((d.x.a.g.a) db).e.execSQL("ALTER TABLE OrientationEntity ADD guideline TEXT");
 }
}
