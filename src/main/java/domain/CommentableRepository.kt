package domain

import app.news.CommentItemState
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.messenger.android.io.persistence.data.WikiArticle

/** The comment targets of commentable items (wiki articles, blog articles). */
class CommentableRepository(val api: CoyoApiInterface) {
    /** Tells the server the reader has read the wiki articles given (none for null entries). */
    suspend fun markAsRead(articles: List<WikiArticle?>) {
        articles.filterNotNull().forEach { article -> article.id?.let { api.markWikiArticleRead(it) } }
    }

    /** As [markAsRead], for the items a comment screen shows: wiki articles, and comment targets that are wiki articles. */
    @JvmName("markItemsAsRead")
    suspend fun markAsRead(items: List<Any>) = items.forEach { item ->
        when {
            item is WikiArticle -> markAsRead(listOf<WikiArticle?>(item))
            item is CommentItemState && item.targetType == TargetTypeEnum.WIKI_ARTICLE && item.id.isNotBlank() -> api.markWikiArticleRead(item.id)
        }
    }

    /** The comment target of the wiki article [targetId] in the app [appId] of [senderId]. */
    fun getCommentTarget(targetId: String, appId: String, senderId: String) =
        CommentTarget(targetId, TargetTypeEnum.WIKI_ARTICLE, appId, senderId)
}

/** What comments on a commentable item are posted on: the item's target id and type, in the app [appId] of [senderId]. */
data class CommentTarget(val targetId: String, val targetType: TargetTypeEnum, val appId: String, val senderId: String)
