package app.prefs.shared

import g9.a_2
import m9.b_2

/**
 * Fixed to versions 14 to 15. Existing contacts read customProperties as null, since the column
 * has no default.
 */
internal class ContactCustomPropertiesMigration(
      val prefsStorage: SharedPrefsStorage
) : a_2(14, 15) {

   override fun a(db: b_2) {
      db.n("ALTER TABLE contact ADD COLUMN customProperties TEXT")

      // reset the contact sync-markers
      prefsStorage.clearContactSyncMarkers()
   }
}
