package app.prefs.shared

import g9.a_2
import m9.b_2

internal class ContactMessagingPermissionMigration(startVersion: Int, endVersion: Int)
  : a_2(startVersion, endVersion) {

   override fun a(db: b_2) {
      // SQLite only adds a NOT NULL column when it has a non-null default, so existing contacts
      // get 0.
      db.n("ALTER TABLE contact ADD COLUMN hasMessagingPermission INTEGER NOT NULL DEFAULT 0")
   }
}
