package app.persistence.dao

import android.database.Cursor
import androidx.room.RoomDatabase
import com.quaranix.messenger.android.io.model.receive.SenderItemResponse
import com.quaranix.messenger.android.io.model.receive.TimelineItemType
import com.quaranix.messenger.android.io.persistence.data.SavedBookMarkItem
import com.quaranix.messenger.android.io.persistence.data.TimelineData
import com.squareup.moshi.Moshi

/** The saved bookmarks on the memory database (table bookmarkItems); the item's data and author are kept as JSON. */
class BookmarkDao(@JvmField val database: RoomDatabase) {

    /** Stores [items] (replacing stored ones with the same id); [clear] first drops every stored one. */
    fun insert(items: List<SavedBookMarkItem>, clear: Boolean = false) = database.runInTransaction {
        val db = database.openHelper.writableDatabase
        if (clear) db.execSQL("DELETE FROM bookmarkItems")
        items.forEach {
            db.execSQL("INSERT OR REPLACE INTO bookmarkItems (id, targetType, targetId, type, url, contentUrl, data, wasDeleted, author) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                arrayOf<Any?>(it.id, it.targetType, it.targetId, it.type?.name, it.url, it.contentUrl, it.data?.let(dataAdapter::toJson), if (it.wasDeleted) 1 else 0,
                    it.author?.let(authorAdapter::toJson)))
        }
    }

    /** The bookmark of [targetType]/[targetId] is marked removed (the list no longer shows it). */
    fun markDeleted(targetType: String, targetId: String) = database.runInTransaction {
        database.openHelper.writableDatabase.execSQL("UPDATE bookmarkItems SET wasDeleted = 1 WHERE targetType = ? AND targetId = ?", arrayOf<Any?>(targetType, targetId))
    }

    companion object {
        private val dataAdapter = Moshi.Builder().build().adapter(TimelineData::class.java)
        private val authorAdapter = Moshi.Builder().build().adapter(SenderItemResponse::class.java)

        /** The row at [c] (a `SELECT *` of bookmarkItems). */
        fun read(c: Cursor): SavedBookMarkItem {
            fun text(column: String) = c.getColumnIndexOrThrow(column).let { if (c.isNull(it)) null else c.getString(it) }
            return SavedBookMarkItem(text("id")!!, text("targetType"), text("targetId"), text("type")?.let(TimelineItemType::valueOf),
                text("url"), text("contentUrl"), text("data")?.let(dataAdapter::fromJson), text("wasDeleted") == "1",
                author = text("author")?.let(authorAdapter::fromJson))
        }

        /** A server bookmark ({id, targetType, targetId, type, url, contentUrl, data, author}). */
        fun fromJson(map: Map<*, *>) = SavedBookMarkItem(map["id"].toString(), map["targetType"] as String?, map["targetId"] as String?,
            (map["type"] as String?)?.let { TimelineItemType.map[it] ?: TimelineItemType.valueOf(it) }, map["url"] as String?,
            map["contentUrl"] as String?, map["data"]?.let(dataAdapter::fromJsonValue), author = map["author"]?.let(authorAdapter::fromJsonValue))
    }
}
