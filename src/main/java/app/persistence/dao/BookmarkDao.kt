package app.persistence.dao

import android.database.Cursor
import androidx.room.RoomDatabase
import app.timeline.tracking.Event
import com.quaranix.messenger.android.io.model.LinkPreviewResponse
import com.quaranix.messenger.android.io.model.receive.AttachmentResponse
import com.quaranix.messenger.android.io.model.receive.EventResponse
import com.quaranix.messenger.android.io.model.receive.SenderItemResponse
import com.quaranix.messenger.android.io.model.receive.TimelineItemType
import com.quaranix.messenger.android.io.model.receive.VideoPreviewResponse
import com.quaranix.messenger.android.io.persistence.data.Attachment
import com.quaranix.messenger.android.io.persistence.data.SavedBookMarkItem
import com.quaranix.messenger.android.io.persistence.data.TimelineData
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The saved bookmarks on the memory database (table bookmarkItems); the item's data, author, event, files
 * (its pictures), link previews and video previews (the row's files) are kept as JSON.
 */
class BookmarkDao(@JvmField val database: RoomDatabase) {

    /** Stores [items] (replacing stored ones with the same id); [clear] first drops every stored one. */
    fun insert(items: List<SavedBookMarkItem>, clear: Boolean = false) = database.runInTransaction {
        val db = database.openHelper.writableDatabase
        if (clear) db.execSQL("DELETE FROM bookmarkItems")
        items.forEach {
            db.execSQL("INSERT OR REPLACE INTO bookmarkItems (id, targetType, targetId, type, url, contentUrl, data, wasDeleted, author, event, linkPreviews, videoPreviews, attachments) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                arrayOf<Any?>(it.id, it.targetType, it.targetId, it.type?.name, it.url, it.contentUrl, it.data?.let(dataAdapter::toJson), if (it.wasDeleted) 1 else 0,
                    it.author?.let(authorAdapter::toJson), it.event?.let(eventAdapter::toJson), it.linkPreviews?.let(linkPreviewsAdapter::toJson),
                    it.files?.let(videoPreviewsAdapter::toJson), it.attachments?.let(attachmentsAdapter::toJson)))
        }
    }

    /** The bookmark of [targetType]/[targetId] is marked removed (the list no longer shows it, nor the item's stored feed row). */
    fun markDeleted(targetType: String, targetId: String) = database.runInTransaction {
        database.openHelper.writableDatabase.execSQL("UPDATE bookmarkItems SET wasDeleted = 1 WHERE targetType = ? AND targetId = ?", arrayOf<Any?>(targetType, targetId))
        database.openHelper.writableDatabase.execSQL("UPDATE timelineItems SET savedBookmark = 0 WHERE id = ?", arrayOf<Any?>(targetId))
    }

    companion object {
        private val moshi = Moshi.Builder().build()
        private val dataAdapter = moshi.adapter(TimelineData::class.java)
        private val authorAdapter = moshi.adapter(SenderItemResponse::class.java)
        private val eventAdapter = moshi.newBuilder().addLast(KotlinJsonAdapterFactory()).build().adapter(Event::class.java)
        private val eventResponseAdapter = moshi.adapter(EventResponse::class.java)
        private val linkPreviewsAdapter =
            moshi.adapter<List<LinkPreviewResponse>>(Types.newParameterizedType(List::class.java, LinkPreviewResponse::class.java))
        private val videoPreviewsAdapter =
            moshi.adapter<List<VideoPreviewResponse>>(Types.newParameterizedType(List::class.java, VideoPreviewResponse::class.java))
        private val attachmentsAdapter = moshi.newBuilder().addLast(KotlinJsonAdapterFactory()).build()
            .adapter<List<Attachment>>(Types.newParameterizedType(List::class.java, Attachment::class.java))
        private val attachmentResponsesAdapter =
            moshi.adapter<List<AttachmentResponse>>(Types.newParameterizedType(List::class.java, AttachmentResponse::class.java))

        /** The row at [c] (a `SELECT *` of bookmarkItems). */
        fun read(c: Cursor): SavedBookMarkItem {
            fun text(column: String) = c.getColumnIndexOrThrow(column).let { if (c.isNull(it)) null else c.getString(it) }
            return SavedBookMarkItem(text("id")!!, text("targetType"), text("targetId"), text("type")?.let(TimelineItemType::valueOf),
                text("url"), text("contentUrl"), text("data")?.let(dataAdapter::fromJson), text("wasDeleted") == "1",
                author = text("author")?.let(authorAdapter::fromJson), event = text("event")?.let(eventAdapter::fromJson),
                linkPreviews = text("linkPreviews")?.let(linkPreviewsAdapter::fromJson), files = text("videoPreviews")?.let(videoPreviewsAdapter::fromJson),
                attachments = text("attachments")?.let(attachmentsAdapter::fromJson))
        }

        /**
         * A server bookmark ({id, targetType, targetId, type, url, contentUrl, data, author, event, attachments, linkPreviews,
         * videoPreviews}): a saved event comes as the event's own answer; a saved item's files are stored as the feed's
         * (its pictures show in its row), its video previews are the row's files.
         */
        fun fromJson(map: Map<*, *>) = SavedBookMarkItem(map["id"].toString(), map["targetType"] as String?, map["targetId"] as String?,
            (map["type"] as String?)?.let { TimelineItemType.map[it] ?: TimelineItemType.valueOf(it) }, map["url"] as String?,
            map["contentUrl"] as String?, map["data"]?.let(dataAdapter::fromJsonValue), author = map["author"]?.let(authorAdapter::fromJsonValue),
            event = map["event"]?.let(eventResponseAdapter::fromJsonValue)?.toEvent(),
            linkPreviews = map["linkPreviews"]?.let(linkPreviewsAdapter::fromJsonValue), files = map["videoPreviews"]?.let(videoPreviewsAdapter::fromJsonValue),
            attachments = map["attachments"]?.let(attachmentResponsesAdapter::fromJsonValue)?.map { it.toAttachment(map["targetId"] as String?) })
    }
}
