/*
 * Adds a hasMessagingPermission flag to contact between the caller's versions; existing rows get
 * 0, and SQLite requires that default for an added NOT NULL column.
 */
package app.prefs.shared

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class ContactMessagingPermissionMigration(startVersion: Int, endVersion: Int)
  : Migration(startVersion, endVersion) {

   override fun migrate(db: SupportSQLiteDatabase) {
      db.execSQL("ALTER TABLE contact ADD COLUMN hasMessagingPermission INTEGER NOT NULL DEFAULT 0")
   }
}
