/*
 * Handles taps on a news list item. Kind 0 opens the item's news through the activity and applies
 * the view model's per-app loading flag. Any other kind starts loading that news item as the
 * pending one. Neither kind does anything while the holder has no item. Both cast the adapter's
 * click handler to NewsFragment, and that cast throws for any other handler.
 */
package app.news

import android.view.View
import android.view.View.OnClickListener
import kotlinx.coroutines.launch
import rc.openNews

internal class NewsClickListener(private val binding: NewsItemViewHolder, private val holder: NewsListAdapter, private val kind: Int) : OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val item = binding.item
                if (item != null) {
                    val fragment = holder.newsItemClickedHandler as NewsFragment
                    fragment.requireActivity().openNews(item.news, loadPerApp = fragment.newsViewModel.loadPerApp)
                }
            }
            else -> {
                val item = binding.item
                if (item != null) {
                    val handler = holder.newsItemClickedHandler
                    val newsId = item.news.id
                    val newsViewModel = (handler as NewsFragment).newsViewModel
                    // An id that is not a String counts as absent, so nothing loads.
                    val pending = newsId as? String
                    // Only starts loading when the item differs from the one already pending.
                    if (pending != null && newsViewModel.pendingItem != pending) {
                        // The pending id and the loading flag are set before the job launches, so
                        // a quick second tap on the same item is ignored.
                        newsViewModel.pendingItem = pending
                        newsViewModel.loadingState.value = true
                        newsViewModel.launch { LoadPendingItemJob(newsViewModel, pending)() }
                    }
                }
            }
        }
    }
}
