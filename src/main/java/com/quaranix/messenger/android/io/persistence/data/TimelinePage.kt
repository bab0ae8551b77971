package com.quaranix.messenger.android.io.persistence.data

import androidx.annotation.Keep
import com.quaranix.messenger.android.io.model.receive.ImageUrls
import com.squareup.moshi.JsonClass

/**
 * The page or community an item is about (in its [TimelineData]): its header card's title,
 * subtitle, visibility, member count and avatar, with the avatar's stand-in text and colour.
 */
@Keep
@JsonClass(generateAdapter = true)
data class TimelinePage(
    val id: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val isPublic: Boolean = false,
    val memberCount: Int = 0,
    val avatarUrls: ImageUrls? = null,
    val avatarPlaceholder: String? = null,
    val avatarError: String? = null,
    val slug: String? = null,
    val target: Target? = null,
    /** A shared wiki article's summary, author and the wiki app it belongs to. */
    val summary: String? = null,
    val author: com.quaranix.messenger.android.io.model.receive.SenderItemResponse? = null,
    val app: App? = null,
    // A saved article, as its bookmark row shows it
    /** When the article was published (ISO). */
    val publishedAt: String? = null,
    val teaserImage: com.quaranix.messenger.android.io.model.receive.TrendingArticleResponse.TeaserImage? = null,
) {
    // The page's header card and a saved article's author, as the bookmark row reads them
    val name: String? get() = title
    val category: String? get() = subtitle
    val imageUrls: ImageUrls? get() = avatarUrls
    val initials: String? get() = avatarPlaceholder
    val color: String? get() = avatarError
    /** The article's author; an empty sender when it names none. */
    val sender: com.quaranix.messenger.android.io.model.receive.SenderItemResponse
        get() = author ?: com.quaranix.messenger.android.io.model.receive.SenderItemResponse.fixture()

    data class App(val name: String? = null)

    /** Where a tap on the linked page, community, event or article leads. */
    data class Target(val params: Params? = null)

    data class Params(
        val id: String? = null,
        val slug: String? = null,
        val senderId: String? = null,
        val appId: String? = null,
        val articleId: String? = null,
        val title: String? = null,
    )
}
