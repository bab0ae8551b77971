/*
 * Makes one details request whose successful body is enriched and cached before the response goes
 * to the collector. api, cache and errors are all reached through the CommentCounter passed in,
 * and that same object feeds both web loaders. Exceptions are dealt with here, so the collector
 * sees either one emission or none.
 */
package app.wiki.ui

import com.quaranix.messenger.android.io.model.receive.WikiArticleResponse
import wikidata.toWikiArticle
import network.bodyOrNull
import retrofit2.Response
import app.social.ui.SocialUiHelpers
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector

// Loads the article, refreshes its like and comment counts, caches it and emits the response
suspend fun FlowCollector<Response<WikiArticleResponse>>.collectWikiArticle(
    repository: CommentCounter,
    communityId: String,
    articleId: String,
    spaceId: String,
) {
    repository.apply {
        try {
            SocialUiHelpers.retryIO {
                api.getWikiArticleDetails(
                    "wiki",
                    communityId,
                    articleId,
                    spaceId,
                    "comment,like,delete",
                ).apply {
                    // An unsuccessful response ends the block without emitting, so the collector
                    // receives nothing for it.
                    if (!isSuccessful) return@apply
                    // A successful response with no body skips the count loading and caching but
                    // is still emitted.
                    bodyOrNull(this)?.let {
                        loadAndApply(
                            webLoader = WikiArticleReactionsLoader(repository, listOf(it)),
                            mobileResolver = WikiArticleLikeCountsApplier(listOf(it))
                        )
                        loadAndApply(
                            webLoader = WikiArticleCommentCountsLoader(repository, listOf(it)),
                            mobileResolver = WikiArticleCommentCountsApplier(listOf(it))
                        )
                        // Inserted after both loadAndApply calls, which receive the same response
                        // object that is converted here.
                        cache.insert(
                            it.toWikiArticle()
                        )
                    }
                    emit(this)
                }
            }
        } catch (t: Exception) {
            // Cancellation is neither reported nor rethrown, so the function simply returns.
            if (t !is CancellationException) {
                errors.handle(t)
            }
        }
    }
}
