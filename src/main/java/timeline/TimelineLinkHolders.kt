package timeline

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import session.TimelineLink

/** Told when a link in a timeline item is tapped. */
interface TimelineItemClickListener {
    fun onTimelineItemClick(link: TimelineLink)
}

/** A timeline row showing an article; ClickDispatcher 8 opens its link. */
abstract class TimelineArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract val itemClickListener: TimelineItemClickListener
}

/** A timeline row showing a shared item; ClickDispatcher 7 and 12 open its link. */
abstract class TimelineSharedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract val itemClickListener: TimelineItemClickListener
    abstract val link: String?
}

/** A timeline row showing a wiki article; ClickDispatcher 15 opens its link. */
abstract class TimelineWikiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract val itemClickListener: TimelineItemClickListener
}
