/*
 * Drops the time_tracking table between the caller's versions; IF EXISTS makes the step a no-op
 * when the table is already gone.
 */
package app.prefs.shared

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class DropTimeTrackingMigration(startVersion: Int, endVersion: Int)
  : Migration(startVersion, endVersion) {

   override fun migrate(db: SupportSQLiteDatabase) {
      db.execSQL("DROP TABLE IF EXISTS time_tracking")
   }
}
