package timeline

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.timeline.TimelineItemClickCallback

/** A timeline row showing an article; ClickDispatcher 8 opens its item. */
abstract class TimelineArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract val itemClickListener: TimelineItemClickCallback
}

/** A timeline row showing a shared item; ClickDispatcher 7 opens its link, 12 its item. */
abstract class TimelineSharedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract val itemClickListener: TimelineItemClickCallback
    abstract val link: String?
}

/** A timeline row showing a wiki article; ClickDispatcher 15 opens its item. */
abstract class TimelineWikiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract val itemClickListener: TimelineItemClickCallback
}
