/*
 * Migrates version 14 to 15: adds a nullable text customProperties column to contact, then drops
 * the contact sync markers so contact sync starts over.
 */
package app.prefs.shared

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class ContactCustomPropertiesMigration(
      val prefsStorage: SharedPrefsStorage
) : Migration(14, 15) {

   override fun migrate(db: SupportSQLiteDatabase) {
      db.execSQL("ALTER TABLE contact ADD COLUMN customProperties TEXT")

      // reset the contact sync-markers
      prefsStorage.clearContactSyncMarkers()
   }
}
