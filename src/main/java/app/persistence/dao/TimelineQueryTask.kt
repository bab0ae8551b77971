/*
 * Runs one prepared Room query against the repository's database and turns the result into either
 * a timeline item bundle or a like count, depending on the integer mode given at construction.
 * call() dispatches on mode. Modes 0 and 1 go through loadTimelineItem() to readTimelineItem(),
 * which reads inside a transaction, collects row ids, hands id-keyed maps to the repository's bulk
 * loaders and builds a TimelineItemEntity from the first row. Other modes go through
 * loadLikeCount(), which decodes column 0 of the first row. The query object is shared state, and
 * each mode releases it either in a finally block or later in finalize().
 */
package app.persistence.dao

import android.database.Cursor
import app.prefs.shared.Converters
import app.timeline.tracking.ItemDetails
import app.timeline.tracking.ItemFlags
import app.timeline.tracking.TimelineItemEntity
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.RelevantShareResponse
import com.quaranix.messenger.android.io.model.receive.SenderItemResponse
import com.quaranix.messenger.android.io.model.receive.TimelineItemType
import com.quaranix.messenger.android.io.persistence.data.TimelineData
import androidx.room.RoomSQLiteQuery
import androidx.collection.ArrayMap
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query as queryDatabase
import java.util.concurrent.Callable

/**
 * Wraps a RoomSQLiteQuery so it can run on an executor as a Callable. The repository supplies both
 * the database and the converters that decode text columns, and mode picks the result type as well
 * as where query.release() happens.
 */
class TimelineQueryTask(
    val repository: FileLikeDao,
    val query: RoomSQLiteQuery,
    val mode: Int,
) : Callable<Any?> {

    /**
     * The return type is Any? so one task class can serve both result shapes, and callers have to
     * cast according to the mode they passed.
     */
    @Throws(Throwable::class)
    override fun call(): Any? {
        // Modes 0 and 1 return ItemDetails?, every other mode returns LikeCountResponse?. Each
        // mode calls query.release() exactly once: modes 0 and 3+ call it in a finally block, while
        // modes 1 and 2 leave it to finalize().
        return when (mode) {
            // Modes 0 and 1 share loadTimelineItem(), which checks mode again to decide whether to
            // release the query when reading ends.
            0 -> loadTimelineItem()
            1 -> loadTimelineItem()
            // Mode 2 and every other mode run the same loader and differ only in the release check
            // inside its finally block.
            2 -> loadLikeCount()
            else -> loadLikeCount()
        }
    }

    @Throws(Throwable::class)
    fun loadLikeCount(): LikeCountResponse? {
        // Stays null when the cursor has no rows, so an empty result yields null rather than an
        // exception.
        var response: LikeCountResponse? = null
        // No cancellation signal is passed, so this read cannot be cancelled through one.
        val cursor: Cursor = queryDatabase(repository.db, query, false, null)
        try {
            // Only the first row is read, and any further rows are ignored.
            if (cursor.moveToFirst()) {
                // The column is taken by position, so the query must select the like count text as
                // its first column. A SQL NULL is passed on to the converter as null.
                val value = if (!cursor.isNull(0)) cursor.getString(0) else null
                response = repository.converters.toLikeCountResponse(value)
            }
        } finally {
            cursor.close()
            // Mode 2 releases the query in finalize() instead.
            if (mode != 2) {
                // The cursor is closed before release() is called, on both the success and the failure
                // path.
                query.release()
            }
        }
        return response
    }

    /**
     * Mode 0 releases the query as soon as the read ends, while mode 1 defers release to
     * finalize().
     */
    @Throws(Throwable::class)
    fun loadTimelineItem(): ItemDetails? {
        return when (mode) {
            0 -> readTimelineItem(releaseQuery = true)
            else -> readTimelineItem(releaseQuery = false)
        }
    }

    /**
     * Builds one ItemDetails from the first row and attaches the related list and flags kept under
     * that row's id. It returns null when the query yields no rows. The main read and both bulk
     * loads run inside the same database transaction.
     */
    @Throws(Throwable::class)
    private fun readTimelineItem(releaseQuery: Boolean): ItemDetails? {
        val db = repository.db
        // db.setTransactionSuccessful() is reached only after the whole entity has been built. Any exception before that
        // point skips db.setTransactionSuccessful(), but db.endTransaction() still runs in the outer finally.
        db.beginTransaction()
        try {
            // Opened inside the transaction, and the nested finally closes it before
            // endTransaction() runs.
            val cursor: Cursor = queryDatabase(db, query, true, null)
            try {
                // Every column is looked up by name up front, and getColumnIndexOrThrow throws if
                // a name is absent. The SELECT must therefore return all 29 columns listed here.
                val internalIdIdx = getColumnIndexOrThrow(cursor, "internalId")
                val idIdx = getColumnIndexOrThrow(cursor, "id")
                val dataIdx = getColumnIndexOrThrow(cursor, "data")
                val timelineSenderIdIdx = getColumnIndexOrThrow(cursor, "timelineSenderId")
                val authorIdx = getColumnIndexOrThrow(cursor, "author")
                val recipientIdx = getColumnIndexOrThrow(cursor, "recipient")
                val itemTypeIdx = getColumnIndexOrThrow(cursor, "itemType")
                val createdIdx = getColumnIndexOrThrow(cursor, "created")
                val stickyExpiryIdx = getColumnIndexOrThrow(cursor, "stickyExpiry")
                val restrictedIdx = getColumnIndexOrThrow(cursor, "restricted")
                val unreadIdx = getColumnIndexOrThrow(cursor, "unread")
                val parentPublicIdx = getColumnIndexOrThrow(cursor, "parentPublic")
                val remoteReferenceIdx = getColumnIndexOrThrow(cursor, "remoteReference")
                val reportThresholdExceededIdx = getColumnIndexOrThrow(cursor, "reportThresholdExceeded")
                val likeCountResponseIdx = getColumnIndexOrThrow(cursor, "likeCountResponse")
                val relevantShareResponseIdx = getColumnIndexOrThrow(cursor, "relevantShareResponse")
                val commentCountIdx = getColumnIndexOrThrow(cursor, "commentCount")
                val linkPreviewsIdx = getColumnIndexOrThrow(cursor, "linkPreviews")
                val videoPreviewsIdx = getColumnIndexOrThrow(cursor, "videoPreviews")
                val permissionsIdx = getColumnIndexOrThrow(cursor, "permissions")
                val subscriptionTokenIdx = getColumnIndexOrThrow(cursor, "subscriptionToken")
                val articleIdIdx = getColumnIndexOrThrow(cursor, "articleId")
                val savedBookmarkIdx = getColumnIndexOrThrow(cursor, "savedBookmark")
                val bookMarkIdIdx = getColumnIndexOrThrow(cursor, "bookMarkId")
                val isPostConfirmedIdx = getColumnIndexOrThrow(cursor, "isPostConfirmed")
                val storyTargetIdx = getColumnIndexOrThrow(cursor, "storyTarget")
                val subscribedForNotificationsIdx = getColumnIndexOrThrow(cursor, "subscribedForNotifications")
                val isTranslatableIdx = getColumnIndexOrThrow(cursor, "isTranslatable")
                val praisedSendersIdx = getColumnIndexOrThrow(cursor, "praisedSenders")

                // Both maps start empty with capacity 0 and are keyed by item id. The details map
                // gets an empty list per id and the flags map a null placeholder before both are
                // handed to the repository's bulk loaders.
                val detailsMap = ArrayMap<String, ArrayList<Any?>>(0)
                val flagsMap = ArrayMap<String, ItemFlags?>(0)

                // First pass collects the ids whose related rows are loaded in bulk.
                while (cursor.moveToNext()) {
                    // A freshly returned cursor sits before the first row, so moveToNext() visits
                    // every row, including rows after the first that never become entities.
                    val itemIdStr = if (cursor.isNull(idIdx)) null else cursor.getString(idIdx)
                    // The containsKey check keeps the existing list when the same id appears on
                    // several rows.
                    if (itemIdStr != null && !detailsMap.containsKey(itemIdStr)) {
                        detailsMap.put(itemIdStr, ArrayList())
                    }
                    // A repeated id just stores the same null placeholder again.
                    val flagsIdStr = if (cursor.isNull(idIdx)) null else cursor.getString(idIdx)
                    if (flagsIdStr != null) {
                        flagsMap.put(flagsIdStr, null)
                    }
                }
                // Rewinds the cursor after the id scan so the rows can be read a second time.
                cursor.moveToPosition(-1)
                // Both loads run after the id scan and before any entity is built, so the second
                // pass reads back whatever these calls left in the maps under each id.
                repository.loadRelatedItems(detailsMap)
                repository.loadItemFlags(flagsMap)

                val result: ItemDetails?
                if (cursor.moveToFirst()) {
                    // Only the first row becomes an entity.
                    val entity = TimelineItemEntity()
                    entity.internalId = if (cursor.isNull(internalIdIdx)) null else cursor.getInt(internalIdIdx)
                    val idValue = if (cursor.isNull(idIdx)) null else cursor.getString(idIdx)
                    // A NULL id, timelineSenderId or author throws a NullPointerException here.
                    // Because this happens before db.setTransactionSuccessful(), the read fails as a whole.
                    entity.id = idValue!!
                    val dataJson = if (cursor.isNull(dataIdx)) null else cursor.getString(dataIdx)
                    val converters: Converters = repository.converters
                    // data is parsed with timelineDataAdapter.fromJson and cast to TimelineData?.
                    // A NULL column skips parsing and leaves data null.
                    entity.data = if (dataJson != null) converters.timelineDataAdapter.fromJson(dataJson) as TimelineData? else null
                    val senderIdValue = if (cursor.isNull(timelineSenderIdIdx)) null else cursor.getString(timelineSenderIdIdx)
                    entity.timelineSenderId = senderIdValue!!
                    // author must decode to a non-null value, so both a NULL column and a
                    // converter returning null end in a NullPointerException. recipient on the
                    // next statement accepts null.
                    val author: SenderItemResponse = converters.toSenderItemResponse(
                        if (cursor.isNull(authorIdx)) null else cursor.getString(authorIdx)
                    )!!
                    entity.author = author
                    entity.recipient = converters.toSenderItemResponse(
                        if (cursor.isNull(recipientIdx)) null else cursor.getString(recipientIdx)
                    )
                    val itemTypeValue = if (cursor.isNull(itemTypeIdx)) null else cursor.getString(itemTypeIdx)
                    // valueOf needs the exact constant name. A NULL column throws a
                    // NullPointerException and an unknown name throws an IllegalArgumentException,
                    // and both abort the read before the transaction is marked successful.
                    val type = TimelineItemType.valueOf(itemTypeValue!!)
                    entity.itemType = type
                    // created is read without a NULL check, unlike stickyExpiry on the next line,
                    // which keeps NULL as null.
                    entity.created = cursor.getLong(createdIdx)
                    entity.stickyExpiry = if (cursor.isNull(stickyExpiryIdx)) null else cursor.getLong(stickyExpiryIdx)
                    val restrictedValue = if (cursor.isNull(restrictedIdx)) null else cursor.getInt(restrictedIdx)
                    // Nullable flags keep three states. For example, NULL gives null, 0 gives
                    // false, and 1 or 5 gives true.
                    entity.restricted = if (restrictedValue == null) null else restrictedValue != 0
                    val unreadValue = if (cursor.isNull(unreadIdx)) null else cursor.getInt(unreadIdx)
                    entity.unread = if (unreadValue == null) null else unreadValue != 0
                    val parentPublicValue = if (cursor.isNull(parentPublicIdx)) null else cursor.getInt(parentPublicIdx)
                    entity.parentPublic = if (parentPublicValue == null) null else parentPublicValue != 0
                    entity.remoteReference = if (cursor.isNull(remoteReferenceIdx)) null else cursor.getString(remoteReferenceIdx)
                    val reportValue = if (cursor.isNull(reportThresholdExceededIdx)) null else cursor.getInt(reportThresholdExceededIdx)
                    entity.reportThresholdExceeded = if (reportValue == null) null else reportValue != 0
                    entity.likeCountResponse = converters.toLikeCountResponse(
                        if (cursor.isNull(likeCountResponseIdx)) null else cursor.getString(likeCountResponseIdx)
                    )
                    val shareJson = if (cursor.isNull(relevantShareResponseIdx)) null else cursor.getString(relevantShareResponseIdx)
                    entity.relevantShareResponse =
                        if (shareJson != null) converters.relevantShareAdapter.fromJson(shareJson) as RelevantShareResponse? else null
                    entity.commentCount = if (cursor.isNull(commentCountIdx)) null else cursor.getInt(commentCountIdx)
                    entity.linkPreviews = converters.toLinkPreviews(
                        if (cursor.isNull(linkPreviewsIdx)) null else cursor.getString(linkPreviewsIdx)
                    )
                    entity.videoPreviews = converters.toVideoPreviews(
                        if (cursor.isNull(videoPreviewsIdx)) null else cursor.getString(videoPreviewsIdx)
                    )
                    entity.permissions = converters.toPermissions(
                        if (cursor.isNull(permissionsIdx)) null else cursor.getString(permissionsIdx)
                    )
                    entity.subscriptionToken = if (cursor.isNull(subscriptionTokenIdx)) null else cursor.getString(subscriptionTokenIdx)
                    entity.articleId = if (cursor.isNull(articleIdIdx)) null else cursor.getString(articleIdIdx)
                    // savedBookmark, isPostConfirmed, subscribedForNotifications and
                    // isTranslatable are read with getInt and no NULL check, so they are plain
                    // booleans where 0 is false and any non-zero value is true.
                    entity.savedBookmark = cursor.getInt(savedBookmarkIdx) != 0
                    entity.bookMarkId = if (cursor.isNull(bookMarkIdIdx)) null else cursor.getString(bookMarkIdIdx)
                    entity.isPostConfirmed = cursor.getInt(isPostConfirmedIdx) != 0
                    entity.storyTarget = converters.toStoryTarget(
                        if (cursor.isNull(storyTargetIdx)) null else cursor.getString(storyTargetIdx)
                    )
                    entity.subscribedForNotifications = cursor.getInt(subscribedForNotificationsIdx) != 0
                    entity.isTranslatable = cursor.getInt(isTranslatableIdx) != 0
                    entity.praisedSenders = converters.toPraisedSenders(
                        if (cursor.isNull(praisedSendersIdx)) null else cursor.getString(praisedSendersIdx)
                    )
                    val listKey = if (cursor.isNull(idIdx)) null else cursor.getString(idIdx)
                    // The list and flags are looked up with the id read again from the cursor, not
                    // taken from entity.id, in the maps that were passed to the bulk loaders.
                    val list = if (listKey != null) detailsMap.get(listKey) else ArrayList()
                    val flagsKey = if (cursor.isNull(idIdx)) null else cursor.getString(idIdx)
                    // flags is null when the id is missing or the map still holds the null
                    // placeholder for that id.
                    val flags = if (flagsKey != null) flagsMap.get(flagsKey) else null
                    result = ItemDetails(entity, list, flags)
                } else {
                    // An empty result is not an error, and the transaction is still marked
                    // successful below.
                    result = null
                }
                db.setTransactionSuccessful()
                return result
            } finally {
                // The cursor is closed before the optional release and before endTransaction() in
                // the outer finally.
                cursor.close()
                if (releaseQuery) {
                    query.release()
                }
            }
        } finally {
            db.endTransaction()
        }
    }

    @Throws(Throwable::class)
    protected fun finalize() {
        // Releases the query for the modes whose load path skipped release(). Mode 0 and modes 3+
        // already called it, so they are left out here.
        when (mode) {
            // finalize() runs only when the garbage collector reclaims this task, so for modes 1
            // and 2 the query stays held until then.
            2 -> query.release()
            1 -> query.release()
        }
    }
}
