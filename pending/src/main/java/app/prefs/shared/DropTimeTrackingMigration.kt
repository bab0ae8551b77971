package app.prefs.shared

import g9.a_2
import m9.b_2

internal class DropTimeTrackingMigration(startVersion: Int, endVersion: Int)
  : a_2(startVersion, endVersion) {

   override fun a(db: b_2) {
      // IF EXISTS lets this step succeed even when the table was never created.
      db.n("DROP TABLE IF EXISTS time_tracking")
   }
}
