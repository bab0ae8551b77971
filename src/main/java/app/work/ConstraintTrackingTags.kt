/*
 * Holds the WorkManager logger tag for constraint tracking, built with the library's prefix.
 */
package app.work

import androidx.work.Logger

object ConstraintTrackingTags {
    val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")
}
