package app.wiki.ui

import com.quaranix.messenger.android.io.model.receive.ContentResponse
import com.quaranix.messenger.android.io.model.receive.WikiArticleResponse
import com.quaranix.messenger.android.io.persistence.data.WikiArticle
import network.bodyOrNull
import app.binding.delegates.l_2
import app.dynamite.i_2
import vy.h_2
import wikidata.getWikiArticlePage
import wikidata.toWikiArticle
import z8.c4_2
import z8.f4_2

/**
 * Pages a parent's wiki articles from the API, caching each page before passing it on; singlePage
 * stops after the first page.
 */
class WikiArticleDataSource(
    val repository: CommentCounter,
    val appId: String,
    val senderId: String,
    val parentId: String?,
    val singlePage: Boolean,
) : f4_2<Int, WikiArticle>() {
    override fun h(
        params: c4_2<Int>,
        callback: i_2<Int, WikiArticle>,
    ) {
        val page = (params.a as Number).toInt()
        repository.api.getWikiArticlePage(senderId, appId, parentId, page).f()
            .takeIf { it.a.N() }
            ?.let { apiResponse ->
                val response: ContentResponse<WikiArticleResponse>? = bodyOrNull(apiResponse)
                val list =
                    (response?.content ?: emptyList()).map {
                        it.toWikiArticle()
                    }

                repository.cache.insertWikiArticles(list)

                // The next key is null after the last page, otherwise page + 1; for example, page
                // 2 that is not last leads to 3.
                callback.l(if (response?.last == true) null else page + 1, list)
            }
    }

    override fun i(
        params: c4_2<Int>,
        callback: i_2<Int, WikiArticle>,
    ) = Unit

    override fun j(
        params: l_2<Int>,
        callback: h_2<Int, WikiArticle>,
    ) {
        val apiResponse = repository.api.getWikiArticlePage(senderId, appId, parentId, 0).f()
        val rawResponse = apiResponse.a
        if (rawResponse.M == 404) {
            // The paged endpoint is missing, so load all articles at once
            val fallbackResponse =
                repository.api.getWikiArticles(senderId, appId, parentId, "comment,like,delete").f()
            // A failed fallback gives an empty list and an unreadable body gives null; only a
            // non-null list is cached, and both reach the callback as a list.
            val wikis: List<WikiArticle>? =
                if (fallbackResponse.a.N()) {
                    bodyOrNull(fallbackResponse)?.map { it.toWikiArticle() }
                } else {
                    emptyList()
                }
            if (wikis != null) {
                repository.cache.insertWikiArticles(wikis)
            }
            // The pending flag is set only on this fallback path.
            repository.pending = true
            callback.e(null, null, wikis ?: emptyList())
        } else if (rawResponse.N()) {
            val response: ContentResponse<WikiArticleResponse>? = bodyOrNull(apiResponse)
            val wikis = (response?.content ?: emptyList()).map { it.toWikiArticle() }
            repository.cache.insertWikiArticles(wikis)
            callback.e(
                null,
                if (!singlePage && (response == null || !response.last)) 1 else null,
                wikis,
            )
        }
    }
}
