package app.prefs.shared

import g9.a_2
import m9.b_2

internal class FileUploadSendOriginalMigration(startVersion: Int, endVersion: Int)
  : a_2(startVersion, endVersion) {

   override fun a(db: b_2) {
      // SQLite needs the default to add a NOT NULL column, so existing uploads get 0.
      db.n("ALTER TABLE file_upload ADD COLUMN sendOriginalFile INTEGER NOT NULL DEFAULT 0")
   }
}
