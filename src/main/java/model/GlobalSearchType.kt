package model

import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.quaranix.winside.engage.android.R

/**
 * The kinds of result the global search asks for one at a time: [value] is the server's typeName,
 * [chipId] the screen's chip that picks the kind and [titleRes] the kind's name.
 */
enum class GlobalSearchType(val value: String, @IdRes val chipId: Int, @StringRes val titleRes: Int) {
    SENDERS("user", R.id.global_search_chip_senders, R.string.global_search_chip_senders),
    PAGES("page", R.id.global_search_chip_pages, R.string.global_search_chip_pages),
    COMMUNITIES("workspace", R.id.global_search_chip_communities, R.string.global_search_chip_communities),
    EVENTS("event", R.id.global_search_chip_events, R.string.global_search_chip_events),
    TIMELINE_POSTS("timeline-item", R.id.global_search_chip_timeline_posts, R.string.global_search_chip_posts),
    FILES("file", R.id.global_search_chip_files, R.string.global_search_chip_files),
    BLOG_ARTICLES("blog-article", R.id.global_search_chip_blog_articles, R.string.global_search_chip_blogs),
    WIKI_ARTICLES("wiki-article", R.id.global_search_chip_wiki_articles, R.string.global_search_chip_wikis),
}
