package yf

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import kotlinx.coroutines.sync.withLock
import app.timeline.tracking.BlogArticle
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import data.Resource
import app.persistence.dao.NewsDaoImpl
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import errors.ErrorHandler
import com.quaranix.messenger.android.io.model.receive.LatestBlogArticleResponse
import com.quaranix.messenger.android.io.model.receive.TrendingArticleResponse

/** Blog articles from the server; the news feeds' pages are kept in [newsDao]. */
open class NewsRepository(private val api: CoyoApiInterface, val newsDao: NewsDaoImpl, private val errorHandler: ErrorHandler) {
    /** Held while a page is asked for and stored, so pages are stored in the order they were asked for. */
    private val loading = kotlinx.coroutines.sync.Mutex()

    /** Null when the server does not answer them. */
    suspend fun fetchLatestArticles(): List<LatestBlogArticleResponse>? = answerOf { api.getLatestBlogArticles() }

    /** Null when the server does not answer them. */
    suspend fun fetchTrendingArticles(): List<TrendingArticleResponse>? = answerOf { api.getTrendingBlogArticles() }

    /**
     * Stores one page of news ([size] items from item [page] on, as the news list counts its rows): the published
     * news of the app [appId] when [perApp], else the personal feed. News without a sender name take [senderName];
     * a failed call stores nothing, goes to the error handler and is returned (null when the page is stored). The first
     * page (a load or a pull) replaces the feed's stored rows.
     */
    suspend fun loadNews(perApp: Boolean, senderId: String, appId: String, size: Int, page: Int, senderName: String, senderAvatar: String): Throwable? {
        // Stored rows that fill no whole page end the feed: its last page came short, so no page follows it.
        if (page % size != 0) return null
        try {
            // One load at a time: an earlier load's answer arriving late does not undo a later one (a pull's, a tap's).
            loading.withLock {
                val response = api.getNews(perApp, appId.takeIf { perApp }, page / size, size)
                val news = response.body()
                if (!response.isSuccessful || news == null) throw retrofit2.HttpException(response)
                news.forEach { if (it.senderName == null && senderName.isNotEmpty()) it.senderName = senderName }
                newsDao.insertNews(news, personalFeedItem = !perApp, replaceFeedOf = appId.takeIf { page == 0 })
            }
            return null
        } catch (e: Exception) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            errorHandler.handle(e)
            return e
        }
    }

    /** The blog article [id] from the server: LOADING, then SUCCESS with it, or ERROR when it cannot be read. */
    fun getArticle(id: String): LiveData<Resource<BlogArticle>> = liveData {
        emit(Resource(Resource.Status.LOADING, null))
        val body = try {
            val response = api.getBlogArticle(id)
            if (!response.isSuccessful) throw retrofit2.HttpException(response)
            response.body().orEmpty()
        } catch (e: Exception) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            errorHandler.handle(e)
            emit(Resource(Resource.Status.ERROR, null))
            return@liveData
        }
        val likes = body["likeCount"] as? Map<*, *>
        emit(Resource(Resource.Status.SUCCESS, BlogArticle(
            id = body["id"] as? String ?: id, appId = body["appId"] as? String, senderId = body["senderId"] as? String,
            title = body["title"] as? String, teaser = body["teaser"] as? String, senderName = body["senderName"] as? String,
            publishDate = (body["publishDate"] as? Number)?.toLong(), imageUrl = body["imageUrl"] as? String,
            likeCountResponse = likes?.let { LikeCountResponse((it["count"] as? Number)?.toInt() ?: 0, it["likedBySender"] == true, it["senderReaction"] as? String) },
            commentsEnabled = body["commentsEnabled"] as? Boolean, commentsClosed = body["commentsClosed"] as? Boolean,
            blogPermissions = permissionsAdapter.fromJsonValue(body["_permissions"]),
        )))
    }

    private companion object {
        /** Reads the article's _permissions; built once. */
        val permissionsAdapter = com.squareup.moshi.Moshi.Builder().build()
            .adapter(com.quaranix.messenger.android.io.model.receive.PermissionsResponse::class.java)
    }
}
