package app.persistence.dao

import android.content.SharedPreferences

/**
 * The sync markers kept in the app's shared preferences (sync.SyncMarkers: a min and a max key
 * per synced list, named "<list>-sync-marker-min"/"-max").
 */
class ChannelDao3(private val sharedPreferences: SharedPreferences) {

    /** Drops every stored sync marker, so each list syncs from the start again. */
    fun clearMarkers() {
        val editor = sharedPreferences.edit()
        sharedPreferences.all.keys.filter { it.contains("-sync-marker-") }.forEach(editor::remove)
        editor.apply()
    }
}
