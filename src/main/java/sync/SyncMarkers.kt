package sync

import android.content.SharedPreferences

/**
 * The sync markers stored under [minKey] and [maxKey] in [sharedPreferences]
 * (SharedPrefsStorage.clearChannelSyncMarkers removes the channel ones).
 */
class SyncMarkers(val sharedPreferences: SharedPreferences, val minKey: String, val maxKey: String)
