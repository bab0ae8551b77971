package mapping

import com.quaranix.messenger.android.io.model.receive.SearchResultResponse
import searchmodel.ArticleItem
import searchmodel.EventItem
import searchmodel.FileItem
import searchmodel.SearchResultItem
import searchmodel.SearchType
import searchmodel.SenderItem
import searchmodel.TimelinePostItem
import searchmodel.WikiArticleItem

/** The server's results as rows of the searched [type]. */
fun List<*>.toSearchItems(type: SearchType): List<SearchResultItem> = filterIsInstance<SearchResultResponse>().map {
    when (type) {
        SearchType.SENDER -> SenderItem(it.id, it.displayName)
        SearchType.EVENT -> EventItem(it.id, it.displayName)
        SearchType.BLOG_ARTICLE -> ArticleItem(it.id, it.displayName)
        SearchType.WIKI_ARTICLE -> WikiArticleItem(it.id, it.displayName)
        SearchType.FILE -> FileItem(it.id, it.displayName)
        SearchType.TIMELINE_POST -> TimelinePostItem(it.id, it.displayName)
    }
}
