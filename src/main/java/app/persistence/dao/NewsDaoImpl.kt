package app.persistence.dao

import android.database.Cursor
import androidx.room.RoomDatabase
import app.timeline.tracking.BlogArticle
import androidx.room.SharedSQLiteStatement
import app.prefs.shared.Converters
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.NewsArticleResponse

/**
 * The cached news of the memory database: the statement that clears them all and the like-count
 * write; the news readers run their own queries on [database].
 */
class NewsDaoImpl(@JvmField val database: RoomDatabase) {
    @JvmField
    val converters = Converters()

    @JvmField
    val deleteAllStatement = object : SharedSQLiteStatement(database) {
        override fun createQuery() = "DELETE FROM news"
    }

    private val updateLikeCountStatement = object : SharedSQLiteStatement(database) {
        override fun createQuery() = "UPDATE news SET likeCountResponse = ? WHERE id = ?"
    }

    /** Stores the like count as JSON; returns the number of rows changed (0 for an unknown id). */
    fun updateLikeCountById(id: String, likes: LikeCountResponse): Int {
        database.assertNotSuspendingTransaction()
        val statement = updateLikeCountStatement.acquire()
        val json = converters.fromLikeCountResponse(likes)
        if (json == null) statement.bindNull(1) else statement.bindString(1, json)
        statement.bindString(2, id)
        try {
            database.beginTransaction()
            try {
                val count = statement.executeUpdateDelete()
                database.setTransactionSuccessful()
                return count
            } finally {
                database.endTransaction()
            }
        } finally {
            updateLikeCountStatement.release(statement)
        }
    }

    private val insertStatement = object : SharedSQLiteStatement(database) {
        override fun createQuery() = "INSERT OR REPLACE INTO news (id, appId, personalFeedItem, published, publishDate, created, title, teaser, senderName, imageUrl, sender) VALUES (?, ?, ?, 1, ?, ?, ?, ?, ?, ?, ?)"
    }

    /**
     * Stores published news (replacing rows with the same id in the same feed), as personal feed items or as their app's news; with
     * [replaceFeedOf] (the app's id, "" for the personal feed) the feed's stored rows go first, so a first page read
     * again leaves no article the server no longer lists.
     */
    fun insertNews(news: List<NewsArticleResponse>, personalFeedItem: Boolean, replaceFeedOf: String? = null) {
        val statement = insertStatement.acquire()
        database.beginTransaction()
        try {
            replaceFeedOf?.let { appId ->
                database.compileStatement("DELETE FROM news WHERE personalFeedItem = ? AND (? = 1 OR appId = ?)").run {
                    bindLong(1, if (personalFeedItem) 1 else 0); bindLong(2, if (personalFeedItem) 1 else 0); bindString(3, appId)
                    executeUpdateDelete()
                }
            }
            news.forEach { article ->
                statement.clearBindings()
                statement.bindString(1, article.id)
                article.appId?.let { statement.bindString(2, it) }
                statement.bindLong(3, if (personalFeedItem) 1 else 0)
                article.publishDate?.let { statement.bindLong(4, it) }
                article.created?.let { statement.bindLong(5, it) }
                listOf(article.title, article.teaser, article.senderName, article.imageUrl, converters.fromSender(article.sender))
                    .forEachIndexed { i, value -> value?.let { statement.bindString(6 + i, it) } }
                statement.executeInsert()
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
            insertStatement.release(statement)
        }
    }

    /** The article in the cursor's current row of a news query. */
    fun newsFrom(cursor: Cursor): BlogArticle {
        fun text(name: String) = cursor.getColumnIndex(name).let { if (it < 0 || cursor.isNull(it)) null else cursor.getString(it) }
        return BlogArticle(id = text("id")!!, appId = text("appId"), title = text("title"), teaser = text("teaser"),
            senderName = text("senderName"), imageUrl = text("imageUrl"), publishDate = text("publishDate")?.toLong(), sender = converters.toSenderItemResponse(text("sender")),
            likeCountResponse = converters.toLikeCountResponse(text("likeCountResponse")))
    }
}
