package app.db.migration;

public class GuidelineCombinationMigration extends d.v.n.a {
 public GuidelineCombinationMigration() {
  super(4, 5);
 }

 /**
  * One identifier may repeat across positions, but each identifier and position pair occurs once.
  */
 @Override
 public void a(d.x.a.b db) {
  ((d.x.a.g.a) db).e.execSQL("CREATE TABLE IF NOT EXISTS GuidelineCombinationEntity (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE," + // <== primary key
    "identifier TEXT NOT NULL, name TEXT NOT NULL, position INTEGER NOT NULL, orientation_type TEXT NOT NULL, cut_type TEXT NOT NULL)");
  ((d.x.a.g.a) db).e.execSQL("CREATE UNIQUE INDEX index_GuidelineCombinationEntity_identifier_position " +
    "ON GuidelineCombinationEntity (identifier, position)");
 }
}
