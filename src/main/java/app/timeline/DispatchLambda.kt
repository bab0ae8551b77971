package app.timeline

import android.widget.Toast
import androidx.paging.PagedList
import app.prefs.shared.TimelineUiListItem

/**
 * What the feed screen does with each of its view model's values; [kind] picks the value:
 * 0 an event's slug (the first commit's TimelineEventHandler kind 0 opens its link), 1 whether posting is allowed (the create button), 3 an empty feed
 * (nothing: kind 2 shows the prompt), 5 stale data
 * (reload), 6 the feed's pages (TimelineEventHandler kind 2: the list or the prompt), 7 the user's own id (open the own profile),
 * 8 an error text (a toast).
 */
class DispatchLambda(private val fragment: TimelineFragment, private val kind: Int) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> TimelineEventHandler(fragment, 0)(value)
            1 -> fragment.activity?.invalidateOptionsMenu()
            // The empty feed's prompt is the list observer's (TimelineEventHandler kind 2), shown by the posting permission.
            3 -> Unit
            5 -> if (value == true) fragment.viewModel.loadTimeline(false)
            6 -> fragment.submitItems(value as PagedList<TimelineUiListItem>?)
            7 -> (value as String?)?.let { fragment.navigator().openSenderProfile(app.timeline.tracking.CommentCounts(it)) }
            else -> (value as String?)?.let { Toast.makeText(fragment.requireContext(), it, Toast.LENGTH_SHORT).show() }
        }
    }
}
