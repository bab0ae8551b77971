/*
 * Room migration, between the versions the caller passes, that adds a nullable integer orientation
 * column to the attachment table; existing rows get NULL.
 */
package app.prefs.shared

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class AttachmentOrientationMigration(startVersion: Int, endVersion: Int)
  : Migration(startVersion, endVersion) {

   override fun migrate(db: SupportSQLiteDatabase) {
      db.execSQL("ALTER TABLE attachment ADD COLUMN `orientation` INTEGER")
   }
}
