package app.wiki.ui

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.paging.PagedList
import app.persistence.dao.WikiArticleDao2
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import com.quaranix.messenger.android.io.persistence.data.WikiArticle
import data.Resource
import errors.ErrorHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.withContext
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import androidx.room.RoomSQLiteQuery
import app.persistence.dao.WikiArticleQueryTask
import retrofit2.HttpException
import retrofit2.Response
import com.quaranix.messenger.android.io.model.receive.WikiArticleResponse
import wikidata.toWikiArticle
import yf.toLiveData
import java.util.concurrent.Callable

/**
 * The wiki repository: the articles of a wiki app, paged from the server and cached in the
 * memory database's wiki_articles table.
 */
class CommentCounter(
    val api: CoyoApiInterface,
    database: CoyoMemoryDatabase,
    val errors: ErrorHandler,
) {
    val cache: WikiArticleDao2 = database.wikiArticleDao()

    /** Set once a list was read whole because the server has no paged route. */
    var pending = false

    /**
     * The articles under [parentId] (the top ones when null) as a paged list: LOADING first, then
     * SUCCESS or SUCCESS_EMPTY with the first page, or ERROR when the first page cannot be read.
     */
    fun buildPagedList(appId: String, senderId: String, parentId: String?, singlePage: Boolean): LiveData<Resource<PagedList<WikiArticle>>> =
        liveData(Dispatchers.IO) {
            emit(Resource(Resource.Status.LOADING, null))
            val result = try {
                val main = Handler(Looper.getMainLooper())
                @Suppress("DEPRECATION")
                val list = PagedList.Builder(WikiArticleDataSource(this@CommentCounter, appId, senderId, parentId, singlePage), PAGE_SIZE)
                    .setNotifyExecutor { main.post(it) }
                    .setFetchExecutor(Dispatchers.IO.asExecutor())
                    .build()
                Resource(if (list.isEmpty()) Resource.Status.SUCCESS_EMPTY else Resource.Status.SUCCESS, list)
            } catch (e: Exception) {
                errors.handle(e)
                Resource(Resource.Status.ERROR, null)
            }
            emit(result)
        }

    /** The stored article [id], followed as it changes: SUCCESS with it, SUCCESS_EMPTY while none is stored. */
    @Suppress("UNCHECKED_CAST")
    fun getArticle(id: String): LiveData<Resource<WikiArticle>> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM wiki_articles WHERE id = ?", 1).apply { bindString(1, id) }
        return cache.database.invalidationTracker
            .createLiveData(arrayOf("wiki_articles"), false, WikiArticleQueryTask(cache, query, 0) as Callable<WikiArticle?>)
            .toLiveData()
    }

    /**
     * Loads the article [articleId] of the wiki app [appId] of [senderId] from the server with its like and comment
     * counts, and stores it ([collectWikiArticle]): LOADING first, then SUCCESS with the article, or ERROR when it
     * cannot be read ([parentId] names the article it was opened as).
     */
    fun getSelectedArticle(articleId: String, parentId: String, senderId: String, appId: String): Flow<Resource<List<WikiArticle>>> = flow {
        emit(Resource(Resource.Status.LOADING, null))
        var response: Response<WikiArticleResponse>? = null
        flow { collectWikiArticle(this@CommentCounter, senderId, articleId, appId) }.collect { response = it }
        emit(response?.let { Resource(Resource.Status.SUCCESS, listOfNotNull(it.body()?.toWikiArticle())) } ?: Resource(Resource.Status.ERROR, null))
    }.flowOn(Dispatchers.IO)

    /** Loads with [webLoader] and hands what it loaded to [mobileResolver]. */
    suspend fun <T> loadAndApply(webLoader: suspend () -> T, mobileResolver: (T) -> Unit) = mobileResolver(webLoader())

    /**
     * Counts the comments on [targetId] (of type [targetType], in [senderId]) on the server, page by page, and stores the
     * count on the cached article; returns it.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend fun loadCommentCount(targetType: TargetTypeEnum, targetId: String, senderId: String): Int = withContext(Dispatchers.IO) {
        var count = 0
        do {
            val response = api.getComments(listOf(targetId), count, COMMENT_PAGE_SIZE)
            if (!response.isSuccessful) throw HttpException(response)
            val page = response.body().orEmpty().size
            count += page
        } while (page == COMMENT_PAGE_SIZE)
        cache.updateCommentCount(targetId, count)
        count
    }

    private companion object {
        const val PAGE_SIZE = 20
        const val COMMENT_PAGE_SIZE = 100
    }
}
