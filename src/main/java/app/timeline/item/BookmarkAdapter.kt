/*
 * Lists saved bookmarks page by page, turning each into a TimelineItemViewHolder row. The loaders
 * and helpers for that row come from the screen's app component. Items are typed as Any and cast
 * to BookmarkListItem for view type, bind and diff, so the paged list must hold only those. A null
 * placeholder gets view type -1.
 */
package app.timeline.item

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import app.contacts.ItemModel
import app.core.dpToPx
import app.timeline.tracking.BookmarkListItem
import com.quaranix.messenger.android.feature.bookmark.SavedBookmarkActivity
import mc.TimelineItemBinding
import ui.SpacingItemDecoration

/**
 * The saved bookmarks ([BookmarkListItem]s) of [screen], one [TimelineItemViewHolder] row each
 * (its loaders from the screen's component): a tap opens it, a long press removes it.
 */
class BookmarkAdapter(private val screen: SavedBookmarkActivity) : PagedListAdapter<Any, TimelineItemViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelineItemViewHolder {
        val graph = screen.componentHolder.component.appComponent
        // One instance is passed in both coil loader slots below.
        val coilImageLoader = graph.mediaLoaderProvider.get()
        return TimelineItemViewHolder(
            TimelineItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            screen, screen, screen, screen, screen,
            coilImageLoader,
            graph.imageLoaderProvider.get(),
            graph.markdownRendererProvider.get(),
            SpacingItemDecoration(dpToPx(4), 0, true),
            graph.translationsRepositoryProvider.get(),
            coilImageLoader,
            graph.timelineHelperProvider.get(),
            screen,
        )
    }

    /** A row shows only the card of its bookmark's type and hides none, so rows are kept apart by type. */
    override fun getItemViewType(position: Int) = (getItem(position) as BookmarkListItem?)?.bookmark?.type?.ordinal ?: -1

    override fun onBindViewHolder(holder: TimelineItemViewHolder, position: Int) {
        // The holder is bound even for a null placeholder. The return below then only skips
        // setting the listeners.
        holder.bind(getItem(position) as ItemModel?)
        val item = (getItem(position) as BookmarkListItem?)?.bookmark ?: return
        // Listeners are set on every bind, so a recycled row acts on the bookmark now at its
        // position.
        holder.itemView.setOnClickListener { screen.onBookmarkClicked(item) }
        // Returning true consumes the long press, so no click follows it.
        holder.itemView.setOnLongClickListener { screen.onRemoveBookmark(item); true }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Any>() {
            // Same row when the bookmark ids match. The contents check below compares whole
            // bookmarks, so any changed field rebinds the row.
            override fun areItemsTheSame(oldItem: Any, newItem: Any) =
                (oldItem as BookmarkListItem).bookmark.id == (newItem as BookmarkListItem).bookmark.id

            override fun areContentsTheSame(oldItem: Any, newItem: Any) =
                (oldItem as BookmarkListItem).bookmark == (newItem as BookmarkListItem).bookmark
        }
    }
}
