package app.timeline.tracking

import app.news.CommentItemState
import com.quaranix.messenger.android.io.model.receive.PermissionsResponse
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.messenger.android.io.model.receive.BlogArticleTranslationResponse
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.SenderItemResponse
import java.io.Serializable

/**
 * A blog (news) article as lists, links and notifications name it; it travels in intents, so it
 * is [Serializable]. Links know only its ids ([id], [appId], [senderId], or [blogId] and
 * [spaceId]); a loaded article carries the rest.
 */
data class BlogArticle(
    override val id: String = "",
    val appId: String? = null,
    override val senderId: String? = null,
    val title: String? = null,
    val blogId: String? = null,
    val spaceId: String? = null,
    val sender: SenderItemResponse? = null,
    val senderName: String? = null,
    val originalAuthor: SenderItemResponse? = null,
    val showOriginalAuthor: Boolean = false,
    val teaser: String? = null,
    val publishDate: Long? = null,
    val imageUrl: String? = null,
    val imageSenderId: String? = null,
    val imageAppId: String? = null,
    val likeCountResponse: LikeCountResponse? = null,
    val translations: List<BlogArticleTranslationResponse>? = null,
    val commentCount: Int? = null,
    val commentsEnabled: Boolean? = null,
    val commentsClosed: Boolean? = null,
    val blogPermissions: PermissionsResponse? = null,
    override val commentSubscriptionToken: String? = null,
) : Serializable, CommentItemState {
    override val targetType: TargetTypeEnum get() = TargetTypeEnum.BLOG_ARTICLE

    /** What the reader may do with the article (the comments' like rule reads it here). */
    override val permissions: PermissionsResponse? get() = blogPermissions

    companion object {
        /** An article with no content: what a row binds while it has none. */
        @JvmStatic
        fun empty(): BlogArticle = BlogArticle()

        /** The same empty article, as the feed names it (TL). */
        @JvmField
        val EMPTY = BlogArticle()
    }

    /** The sender's kind in the article's web address; the app's articles are a page's (as Navigator.getArticleUrl has it). */
    val senderType: String get() = "pages"

    /** The blog app in the article's web address. */
    val appIdOrSlug: String? get() = appId
}
