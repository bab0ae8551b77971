/*
 * Reads the stored like count for one item from the store that matches its target type, builds a
 * new response from it and the event, and writes that back to the same store. Blog articles, wiki
 * articles and files are read with a direct Room query. The query returns a JSON column, which
 * that store's converters turn into a LikeCountResponse. Timeline items are read and written
 * through their repository. The count and reaction list always come from the event. Only the
 * sender's like flag and reaction depend on who sent the event.
 */
package app.news

import com.quaranix.messenger.android.feature.home.news.CommentsViewModel
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.SocialReactionCount
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import timber.log.Timber as Logger
import androidx.room.util.query as dbQuery
import androidx.room.RoomSQLiteQuery

// Merges a like event into the stored like state of an item and writes the result back.
internal class LikeStateSyncJob(
    private val targetType: TargetTypeEnum,
    private val model: CommentsViewModel,
    private val itemId: String,
    private val senderId: String,
    private val liked: Boolean,
    private val senderReaction: String?,
    private val count: Int,
    private val reactions: List<SocialReactionCount>?,
) {

    suspend operator fun invoke() {
        // An unsupported target type, or an id with no row, gives null. In that case the event is
        // not from the current user, so the result falls back to not liked and no reaction.
        val response: LikeCountResponse? = when (targetType) {
            TargetTypeEnum.BLOG_ARTICLE -> {
                val newsDao = model.newsDao
                // The query is taken from Room's shared pool with one argument. The finally block
                // closes the cursor and releases the query back to the pool, even if conversion
                // throws.
                val query = RoomSQLiteQuery.acquire("SELECT likeCountResponse FROM news WHERE id = ?", 1)
                if (itemId == null) {
                    query.bindNull(1)
                } else {
                    query.bindString(1, itemId)
                }
                val database = newsDao.database
                // This read blocks on the calling thread. Room's assertion guards it against
                // running inside a suspending transaction.
                database.assertNotSuspendingTransaction()
                val cursor = dbQuery(database, query, false, null)
                try {
                    if (cursor.moveToFirst()) {
                        // A NULL column reaches the converter as null instead of being read as a
                        // string.
                        val json = if (cursor.isNull(0)) null else cursor.getString(0)
                        newsDao.converters.toLikeCountResponse(json)
                    } else {
                        null
                    }
                } finally {
                    cursor.close()
                    query.release()
                }
            }
            TargetTypeEnum.TIMELINE_ITEM -> {
                // Timeline items use their repository in place of a raw query.
                model.timelineItemRepository.getLikeCount(itemId)
            }
            TargetTypeEnum.WIKI_ARTICLE -> {
                val cache = model.wikiAppRepository.cache
                val query = RoomSQLiteQuery.acquire("SELECT likeCount FROM wiki_articles WHERE id = ?", 1)
                if (itemId == null) {
                    query.bindNull(1)
                } else {
                    query.bindString(1, itemId)
                }
                val database = cache.database
                database.assertNotSuspendingTransaction()
                val cursor = dbQuery(database, query, false, null)
                try {
                    if (cursor.moveToFirst()) {
                        val json = if (cursor.isNull(0)) null else cursor.getString(0)
                        cache.converters.toLikeCountResponse(json)
                    } else {
                        null
                    }
                } finally {
                    cursor.close()
                    query.release()
                }
            }
            TargetTypeEnum.FILE -> {
                val fileDao = model.fileDao
                val query = RoomSQLiteQuery.acquire("SELECT likeCountResponse FROM file_details WHERE id = ?", 1)
                if (itemId == null) {
                    query.bindNull(1)
                } else {
                    query.bindString(1, itemId)
                }
                val database = fileDao.database
                database.assertNotSuspendingTransaction()
                val cursor = dbQuery(database, query, false, null)
                try {
                    if (cursor.moveToFirst()) {
                        val json = if (cursor.isNull(0)) null else cursor.getString(0)
                        fileDao.converters.toLikeCountResponse(json)
                    } else {
                        null
                    }
                } finally {
                    cursor.close()
                    query.release()
                }
            }
            else -> null
        }

        // The current user's own like state comes from the event; for others the stored state is kept.
        val likedBySender = if (model.userSession.currentUserId() == senderId) liked else response?.likedBySender ?: false
        // For example, if another user likes an item that the current user had liked with a
        // reaction, the stored true and the stored reaction are kept. Count and reactions still
        // come from the event.
        val reaction = if (model.userSession.currentUserId() == senderId) senderReaction else response?.senderReaction

        val updated = LikeCountResponse(count, likedBySender, reaction, reactions)
        when (targetType) {
            TargetTypeEnum.BLOG_ARTICLE -> {
                model.newsDao.updateLikeCountById(itemId, updated)
            }
            TargetTypeEnum.TIMELINE_ITEM -> {
                model.timelineItemRepository.updateLikeCount(itemId, updated)
            }
            TargetTypeEnum.WIKI_ARTICLE -> {
                model.wikiAppRepository.cache.updateLikeCount(itemId, updated)
            }
            TargetTypeEnum.FILE -> {
                model.fileDao.updateLikeCount(itemId, updated)
            }
            else -> {
                // For unsupported types nothing is written; the case is only logged.
                Logger.d("Unsupported target type")
            }
        }
    }
}
