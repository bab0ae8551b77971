package app.timeline.item

import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.timeline.tracking.BookmarkListItem

/** The saved bookmarks ([BookmarkListItem]s), one row each: a tap opens it, a long press removes it. */
class BookmarkAdapter(private val listener: BookmarkListener) : PagedListAdapter<Any, BookmarkAdapter.Holder>(DIFF) {

    class Holder(val view: TextView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(TextView(parent.context).apply { setPadding(48, 32, 48, 32) })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = (getItem(position) as BookmarkListItem?)?.bookmark ?: return
        holder.view.text = item.data?.title ?: item.data?.text ?: item.url
        holder.view.setOnClickListener { listener.onBookmarkClicked(item) }
        holder.view.setOnLongClickListener { listener.onRemoveBookmark(item); true }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Any>() {
            override fun areItemsTheSame(oldItem: Any, newItem: Any) =
                (oldItem as BookmarkListItem).bookmark.id == (newItem as BookmarkListItem).bookmark.id

            override fun areContentsTheSame(oldItem: Any, newItem: Any) =
                (oldItem as BookmarkListItem).bookmark == (newItem as BookmarkListItem).bookmark
        }
    }
}
