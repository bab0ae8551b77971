package app.prefs.shared

import g9.a_2
import m9.b_2

/**
 * Bound to whatever versions are passed in. Existing attachment rows read the new orientation
 * column as null, because it has no default.
 */
internal class AttachmentOrientationMigration(startVersion: Int, endVersion: Int)
  : a_2(startVersion, endVersion) {

   override fun a(db: b_2) {
      db.n("ALTER TABLE attachment ADD COLUMN `orientation` INTEGER")
   }
}
