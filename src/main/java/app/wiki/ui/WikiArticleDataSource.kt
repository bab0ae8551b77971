/*
 * Pages a wiki app's article list from the server into a PageKeyedDataSource, writing each fetched
 * page to the repository's cache before handing it to the paged list. The first load asks for page
 * 0. If that endpoint answers 404, it falls back to one unpaged request for all articles and ends
 * paging there. Later pages are requested with increasing integer keys until the server marks a
 * page as last. Only forward paging exists. The calls use execute(), so they block the thread the
 * paging library loads on.
 */
package app.wiki.ui

import com.quaranix.messenger.android.io.model.receive.ContentResponse
import com.quaranix.messenger.android.io.model.receive.WikiArticleResponse
import com.quaranix.messenger.android.io.persistence.data.WikiArticle
import network.bodyOrNull
import androidx.paging.PageKeyedDataSource
import wikidata.toWikiArticle

class WikiArticleDataSource(
    val repository: CommentCounter,
    val appId: String,
    val senderId: String,
    val parentId: String?,
    val singlePage: Boolean,
) : PageKeyedDataSource<Int, WikiArticle>() {
    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, WikiArticle>,
    ) {
        // The key is the page number handed out by the previous result, for example 1 after the
        // first page, then 2 and so on.
        val page = (params.key as Number).toInt()
        repository.api.getWikiArticlePage(senderId, appId, parentId, page).execute()
            .also {
                // A refused page is reported and ends the list (no next key) instead of leaving the
                // load pending; a throw here would escape the paged list's scope and crash.
                if (!it.isSuccessful) {
                    repository.errors.handle(retrofit2.HttpException(it))
                    callback.onResult(emptyList(), null)
                }
            }
            .takeIf { it.isSuccessful }
            ?.let { apiResponse ->
                val response: ContentResponse<WikiArticleResponse>? = bodyOrNull(apiResponse)
                // An empty or unparsable body counts as a page with no articles, not as a failure.
                val list =
                    (response?.content ?: emptyList()).map {
                        it.toWikiArticle()
                    }

                // The page is cached before the callback so the database holds everything the list
                // shows.
                repository.cache.insertWikiArticles(list)

                // A page flagged last ends the list with no next key. Otherwise the next key is
                // one higher, so page 2 leads to a request for page 3. A missing body also yields
                // page + 1.
                callback.onResult(list, if (response?.last == true) null else page + 1)
            }
    }

    /**
     * Nothing loads before the first page, so backward paging never delivers items.
     */
    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, WikiArticle>,
    ) = Unit

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, WikiArticle>,
    ) {
        val apiResponse = repository.api.getWikiArticlePage(senderId, appId, parentId, 0).execute()
        // Any other failure ends the first load as an error (the list shows it) instead of leaving it waiting.
        if (!apiResponse.isSuccessful && apiResponse.code() != 404) throw retrofit2.HttpException(apiResponse)
        // A 404 is the only failure that continues. Any other unsuccessful code has already thrown
        // above.
        if (apiResponse.code() == 404) {
            // The paged endpoint is missing, so load all articles at once
            val fallbackResponse =
                repository.api.getWikiArticles(senderId, appId, parentId, "comment,like,delete").execute()
            // The fallback comes out in three ways: a failed response gives an empty list, a
            // successful but empty body gives null, and otherwise the list of converted articles.
            val wikis: List<WikiArticle>? =
                if (fallbackResponse.isSuccessful) {
                    bodyOrNull(fallbackResponse)?.map { it.toWikiArticle() }
                } else {
                    emptyList()
                }
            // A null body writes nothing to the cache, but an empty list from a failed fallback is
            // still inserted.
            if (wikis != null) {
                repository.cache.insertWikiArticles(wikis)
            }
            // Set on every 404 fallback, whether or not the fallback request succeeded.
            repository.pending = true
            // Both keys are null, so the unpaged fallback is a single, final page.
            callback.onResult(wikis ?: emptyList(), null, null)
        } else if (apiResponse.isSuccessful) {
            val response: ContentResponse<WikiArticleResponse>? = bodyOrNull(apiResponse)
            val wikis = (response?.content ?: emptyList()).map { it.toWikiArticle() }
            repository.cache.insertWikiArticles(wikis)
            // Page 1 follows only when singlePage is false and the server hasn't flagged the
            // response as last. A null body also allows page 1. For example, a single-page source
            // stops after page 0 even if more exist.
            callback.onResult(
                wikis,
                null,
                if (!singlePage && (response == null || !response.last)) 1 else null,
            )
        }
    }
}
