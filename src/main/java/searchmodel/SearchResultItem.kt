package searchmodel

/** The kinds of result the global search asks for one at a time; [value] is the server's typeName. */
enum class SearchType(val value: String) {
    SENDER("user"),
    EVENT("event"),
    BLOG_ARTICLE("blog-article"),
    WIKI_ARTICLE("wiki-article"),
    FILE("file"),
    TIMELINE_POST("timeline-item"),
}

/** One row of the global search results. */
sealed class SearchResultItem(val id: String?, val displayName: String?)
class SenderItem(id: String?, displayName: String?) : SearchResultItem(id, displayName)
class EventItem(id: String?, displayName: String?) : SearchResultItem(id, displayName)
class ArticleItem(id: String?, displayName: String?) : SearchResultItem(id, displayName)
class WikiArticleItem(id: String?, displayName: String?) : SearchResultItem(id, displayName)
class FileItem(id: String?, displayName: String?) : SearchResultItem(id, displayName)
class TimelinePostItem(id: String?, displayName: String?) : SearchResultItem(id, displayName)
