/*
 * Migrates version 16 to 17: adds a muted channel column that defaults to 0, then drops the stored
 * channel sync markers so channel sync starts over.
 */
package app.prefs.shared

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class ChannelMutedMigration(
      val prefsStorage: SharedPrefsStorage
) : Migration(16, 17) {

   override fun migrate(db: SupportSQLiteDatabase) {
      db.execSQL("ALTER TABLE channel ADD COLUMN muted INTEGER DEFAULT 0")

      // reset the channel sync-markers
      prefsStorage.clearChannelSyncMarkers()
   }
}
