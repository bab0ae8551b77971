package callbacks

import androidx.paging.PagedList
import app.news.countNews
import com.quaranix.messenger.android.feature.home.news.NewsViewModel
import com.quaranix.messenger.android.feature.home.notifications.NotificationsViewModel
import kotlinx.coroutines.launch

/**
 * Loads server pages when a feed list runs out of stored rows. Kind 3 is the notifications list:
 * an empty table reloads the first page, the end of the list loads the page after the stored
 * rows. Kind 2 is the news list: an empty table loads the first page, the end of the list the page
 * after the stored rows. Other kinds load nothing here yet.
 */
class FeedBoundaryCallback<T : Any>(private val owner: Any, private val kind: Int) : PagedList.BoundaryCallback<T>() {

    override fun onZeroItemsLoaded() {
        if (kind == 3) (owner as NotificationsViewModel).let { model -> model.launch { RefreshNotifications(model)() } }
        if (kind == 2) (owner as NewsViewModel).let { model -> model.launch { model.fetchPage(0) } }
    }

    override fun onItemAtEndLoaded(itemAtEnd: T) {
        if (kind == 3) (owner as NotificationsViewModel).let { model -> model.launch { CountNotificationPages(model)() } }
        if (kind == 2) (owner as NewsViewModel).let { model -> model.launch { model.countNews() } }
    }
}
