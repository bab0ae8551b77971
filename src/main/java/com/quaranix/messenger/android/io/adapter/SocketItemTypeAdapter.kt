/*
 * Moshi converter between item type text and SocketItemType, where text the lookup rejects is read
 * as null.
 */
package com.quaranix.messenger.android.io.adapter

import androidx.annotation.Keep
import app.feed.types.SocketItemType
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

@Keep
internal class SocketItemTypeAdapter {
    @FromJson
    fun fromJson(json: String): SocketItemType? {
        return try {
            SocketItemType.lookup.parse(json)
        } catch (exception: IllegalArgumentException) {
            null
        }
    }

    /**
     * Writes the fixed text story-post for every non-null value, whichever constant is passed.
     */
    @ToJson
    fun toJson(itemType: SocketItemType?): String? = if (itemType != null) "story-post" else null
}
