package app.timeline.item

import androidx.paging.PagedList
import com.quaranix.messenger.android.feature.bookmark.SavedBookmarkViewModel
import kotlinx.coroutines.launch

/** Kind 0: the saved bookmarks list ([target] its view model) loads the first page when empty, the next at its end. */
class BookmarkBoundaryCallback(private val target: Any, private val kind: Int) : PagedList.BoundaryCallback<Any>() {
    override fun onZeroItemsLoaded() {
        val model = target as SavedBookmarkViewModel
        model.launch { model.loadBookmarks() }
    }

    override fun onItemAtEndLoaded(itemAtEnd: Any) {
        val model = target as SavedBookmarkViewModel
        model.launch { model.loadNextPage() }
    }
}
