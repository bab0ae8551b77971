package app.globalsearch.model

import model.GlobalSearchType

/**
 * One row of the global search: a group's heading or its "show all" footer, or one result. Results
 * that open by their type and id are [Content].
 */
sealed class GlobalSearchEntityUiModel(val id: String?, val displayName: String?) {
    /** The heading of the results of one [globalSearchType]. */
    data class Header(val globalSearchType: GlobalSearchType) : GlobalSearchEntityUiModel("header-" + globalSearchType.value, null)

    /** Below a group that has more results than it shows: opens all results of its type. */
    data class Footer(val globalSearchType: GlobalSearchType) : GlobalSearchEntityUiModel("footer-" + globalSearchType.value, null)

    /** A result opened by its [type] (the server's typeName) and id; blog articles also name their blog. */
    open class Content(id: String?, displayName: String?, val type: String, val blogId: String? = null) :
        GlobalSearchEntityUiModel(id, displayName)

    class Sender(id: String?, displayName: String?) : Content(id, displayName, GlobalSearchType.SENDERS.value)
    class Event(id: String?, displayName: String?) : Content(id, displayName, GlobalSearchType.EVENTS.value)
    class Article(id: String?, displayName: String?) : Content(id, displayName, GlobalSearchType.WIKI_ARTICLES.value)
    class BlogArticle(id: String?, displayName: String?) : Content(id, displayName, GlobalSearchType.BLOG_ARTICLES.value)
    class TimelinePost(id: String?, displayName: String?) : Content(id, displayName, GlobalSearchType.TIMELINE_POSTS.value)

    class File(val fileId: String?, val fileName: String?, val fileSize: Long? = null) : GlobalSearchEntityUiModel(fileId, fileName)
    class Page(id: String?, val teamId: String?, val pageTitle: String?) : GlobalSearchEntityUiModel(id, pageTitle)
    class Workspace(id: String?, displayName: String?, val type: String) : GlobalSearchEntityUiModel(id, displayName)
    class Community(id: String?, displayName: String?) : GlobalSearchEntityUiModel(id, displayName)
    class Blog(id: String?, displayName: String?) : GlobalSearchEntityUiModel(id, displayName)
}
