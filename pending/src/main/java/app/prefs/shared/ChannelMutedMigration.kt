package app.prefs.shared

import g9.a_2
import m9.b_2

internal class ChannelMutedMigration(
      val prefsStorage: SharedPrefsStorage
) : a_2(16, 17) {

   override fun a(db: b_2) {
      // Without NOT NULL, existing channels get 0, but null can still be written later.
      db.n("ALTER TABLE channel ADD COLUMN muted INTEGER DEFAULT 0")

      // reset the channel sync-markers
      prefsStorage.clearChannelSyncMarkers()
   }
}
