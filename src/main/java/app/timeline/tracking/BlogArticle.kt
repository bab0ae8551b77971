package app.timeline.tracking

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
    val id: String = "",
    val appId: String? = null,
    val senderId: String? = null,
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
) : Serializable {
    companion object {
        /** An article with no content: what a row binds while it has none. */
        @JvmStatic
        fun empty(): BlogArticle = BlogArticle()
    }
}
