package com.quaranix.messenger.android.io.persistence.data

import com.quaranix.messenger.android.io.model.receive.BlogArticleTranslationResponse
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.PermissionsResponse
import com.quaranix.messenger.android.io.model.receive.SenderItemResponse

/** A wiki article as stored for its detail screen; wikiArticles counts its child articles. */
data class WikiArticle(
    @JvmField val id: String?,
    @JvmField val appId: String?,
    @JvmField val senderId: String?,
    @JvmField val author: SenderItemResponse?,
    @JvmField val title: String?,
    @JvmField val created: Long?,
    @JvmField val modified: Long?,
    @JvmField val displayName: String?,
    @JvmField val typeName: String?,
    @JvmField val itemType: String?,
    @JvmField val parentPublic: Boolean,
    @JvmField val sortOrder: Int?,
    @JvmField val wikiArticles: Int?,
    @JvmField val parentId: String?,
    @JvmField val shareCount: Int,
    @JvmField val revisionNumber: Int,
    @JvmField val translations: List<BlogArticleTranslationResponse>?,
    @JvmField val defaultLanguage: String?,
    @JvmField val subscriptionToken: String?,
    @JvmField val commentCount: Int,
    @JvmField val likeCount: LikeCountResponse?,
    @JvmField val permissions: PermissionsResponse?,
    @JvmField val subscribedForNotifications: Boolean,
    @JvmField val teaserImageWideUrl: String?,
    @JvmField val showTeaserWithText: Boolean?,
) {
    /** The comment target of the article: the article itself. */
    val targetId: String? get() = id

    /** The article's type as a comment and like target. */
    val targetType: com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
        get() = com.quaranix.messenger.android.io.model.receive.TargetTypeEnum.WIKI_ARTICLE

    /** The article's author as its detail screen names them: display name and avatar. */
    val createdBy: ArticleAuthor? get() = author?.let { ArticleAuthor(it.displayName, it.imageUrls?.avatar) }

    /** An article's author: name and avatar address. */
    data class ArticleAuthor(val name: String?, val imageUrl: String?)
}
