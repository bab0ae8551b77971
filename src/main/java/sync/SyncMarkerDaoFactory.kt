package sync

import android.content.SharedPreferences

/** Hands out the sync markers kept in the app's shared preferences. */
class SyncMarkerDaoFactory(private val sharedPreferences: SharedPreferences) {
    fun getSyncMarkers(minKey: String, maxKey: String): SyncMarkers = SyncMarkers(sharedPreferences, minKey, maxKey)
}
