/*
 * Click handler for a timeline item's bookmark icon. When the item is not yet bookmarked and the
 * network is available, it first shows a snackbar whose action opens saved items. On every tap it
 * then flips the bookmark through the app's bookmark repository inside the fragment model's
 * coroutine and refreshes the item. It reaches the fragment by casting the holder's
 * bookmarkClickListener to TimelineFragment, so that listener must be one.
 */
package app.timeline

import android.view.View
import android.widget.ImageView
import app.community.ui.showActionSnackbar
import app.prefs.shared.TimelineUiListItem
import app.social.ui.SocialUiHelpers
import com.quaranix.winside.engage.android.R
import kotlinx.coroutines.launch

class BookmarkClickListener(
    private val bookmarked: Boolean,
    private val bookmarkView: ImageView,
    private val timelineFragment: TimelineItemViewHolder,
    private val itemHolder: TimelineUiListItem
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        // The snackbar only appears when adding a bookmark while online; its action runs
        // TimelineSupplier with kind 0.
        if (!bookmarked && SocialUiHelpers.isNetworkAvailable(bookmarkView.context)) (timelineFragment.bookmarkClickListener as TimelineFragment).snackbarAnchor?.let {
            it.showActionSnackbar(
                (timelineFragment.bookmarkClickListener as TimelineFragment).binding.root.context.getString(R.string.bookmarking_saved_in_menu), (timelineFragment.bookmarkClickListener as TimelineFragment).binding.root.context.getString(R.string.stories_show_saved_items),
                { TimelineSupplier(timelineFragment.bookmarkClickListener as TimelineFragment, 0)() }
            ) { }
        } else if (!SocialUiHelpers.isNetworkAvailable(bookmarkView.context) && !bookmarked) { }

        // Connectivity is read before the coroutine starts
        val isOnline = SocialUiHelpers.isNetworkAvailable((timelineFragment.bookmarkClickListener as TimelineFragment).binding.root.context)
        // The tap saves or removes the item's bookmark first (the saved bookmarks screen's repository)
        val bookmarks = ((bookmarkView.context.applicationContext as app.components.ComponentOwner).component as app.di2.AppComponent2).getBookmarkRepository().get()
        (timelineFragment.bookmarkClickListener as TimelineFragment).model.launch { bookmarks.setBookmarked(itemHolder.timelineItem.targetType.value, itemHolder.timelineItem.id, !bookmarked)
            // The refresh runs after setBookmarked in the same coroutine, using the connectivity
            // read before launch.
            ItemRefreshCoroutine((timelineFragment.bookmarkClickListener as TimelineFragment).model, itemHolder.timelineItem, isOnline)(this) }
    }
}
