/*
 * Turns a raw list of server search results into list rows of one kind. Items that are not
 * SearchResultResponse are dropped, and each remaining result becomes the row class picked by the
 * searched type, built from its id and display name.
 */
package mapping

import app.globalsearch.model.GlobalSearchEntityUiModel
import com.quaranix.messenger.android.io.model.receive.SearchResultResponse
import searchmodel.SearchResultItem
import searchmodel.SearchType

/** The server's results as rows of the searched [type]. */
fun List<*>.toSearchItems(type: SearchType): List<SearchResultItem> = filterIsInstance<SearchResultResponse>().map {
    // The when is an expression with no else, so it must cover every SearchType. An empty list, or
    // one with no SearchResultResponse in it, gives an empty list.
    when (type) {
        SearchType.SENDERS -> GlobalSearchEntityUiModel.Sender(it.id, it.displayName)
        // Pages take an extra second argument, which is always null here.
        SearchType.PAGES -> GlobalSearchEntityUiModel.Page(it.id, null, it.displayName)
        SearchType.COMMUNITIES -> GlobalSearchEntityUiModel.Community(it.id, it.displayName)
        SearchType.EVENTS -> GlobalSearchEntityUiModel.Event(it.id, it.displayName)
        SearchType.TIMELINE_POSTS -> GlobalSearchEntityUiModel.TimelinePost(it.id, it.displayName)
        SearchType.FILES -> GlobalSearchEntityUiModel.File(it.id, it.displayName)
        SearchType.BLOG_ARTICLES -> GlobalSearchEntityUiModel.BlogArticle(it.id, it.displayName)
        SearchType.WIKI_ARTICLES -> GlobalSearchEntityUiModel.Article(it.id, it.displayName)
    }
}
