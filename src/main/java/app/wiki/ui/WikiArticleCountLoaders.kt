package app.wiki.ui

import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.messenger.android.io.model.receive.WikiArticleResponse
import network.bodyOrNull

/** Loads the like count and reactions of each of [articles] (by id) from the server's likes route. */
class WikiArticleReactionsLoader(
    private val repository: CommentCounter,
    private val articles: List<WikiArticleResponse>,
) : suspend () -> Map<String, LikeCountResponse?> {
    override suspend fun invoke(): Map<String, LikeCountResponse?> =
        articles.associate { it.id to bodyOrNull(repository.api.getLikes(TargetTypeEnum.WIKI_ARTICLE.value, it.id, emptyList())) }
}

/** Puts the loaded counts and reactions on [articles]; the reader's own like and reaction stay the article's. */
class WikiArticleLikeCountsApplier(private val articles: List<WikiArticleResponse>) : (Map<String, LikeCountResponse?>) -> Unit {
    override fun invoke(counts: Map<String, LikeCountResponse?>) = articles.forEach { article ->
        counts[article.id]?.let { article.likeCount = article.likeCount?.copy(count = it.count, allReactionsByCount = it.allReactionsByCount) ?: it }
    }
}

/** Counts the comments on each of [articles] (by id) on the server. */
class WikiArticleCommentCountsLoader(
    private val repository: CommentCounter,
    private val articles: List<WikiArticleResponse>,
) : suspend () -> Map<String, Int> {
    override suspend fun invoke(): Map<String, Int> =
        articles.associate { it.id to repository.loadCommentCount(TargetTypeEnum.WIKI_ARTICLE, it.id, it.senderId.orEmpty()) }
}

/** Puts the counted comments on [articles]. */
class WikiArticleCommentCountsApplier(private val articles: List<WikiArticleResponse>) : (Map<String, Int>) -> Unit {
    override fun invoke(counts: Map<String, Int>) = articles.forEach { article -> counts[article.id]?.let { article.commentCount = it } }
}
