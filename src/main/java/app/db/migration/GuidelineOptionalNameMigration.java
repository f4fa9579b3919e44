package app.db.migration;

public class GuidelineOptionalNameMigration extends d.v.n.a {
 public GuidelineOptionalNameMigration() {
  super(6, 7);
 }

 /**
  * Existing GuidelineCombinationEntity rows get NULL for optional_name.
  */
 @Override
 public void a(d.x.a.b db) {
  ((d.x.a.g.a) db).e.execSQL("ALTER TABLE GuidelineCombinationEntity ADD optional_name TEXT");
 }
}
