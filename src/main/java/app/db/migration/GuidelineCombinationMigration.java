/*
 * Room migration from schema version 4 to 5 that creates the GuidelineCombinationEntity table,
 * where each row holds an orientation type and a cut type at a position under an identifier.
 */
package app.db.migration;

public class GuidelineCombinationMigration extends androidx.room.migration.Migration {
 public GuidelineCombinationMigration() {
  super(4, 5);
 }

 @Override
 public void migrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
  db.execSQL("CREATE TABLE IF NOT EXISTS GuidelineCombinationEntity (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE," + // <== primary key
    "identifier TEXT NOT NULL, name TEXT NOT NULL, position INTEGER NOT NULL, orientation_type TEXT NOT NULL, cut_type TEXT NOT NULL)");
  // The unique index on (identifier, position) allows at most one row per position for each
  // identifier, so inserting a duplicate pair fails.
  db.execSQL("CREATE UNIQUE INDEX index_GuidelineCombinationEntity_identifier_position " +
    "ON GuidelineCombinationEntity (identifier, position)");
 }
}
