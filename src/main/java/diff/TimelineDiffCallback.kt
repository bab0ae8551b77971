package diff

import androidx.recyclerview.widget.DiffUtil
import app.prefs.shared.TimelineUiListItem

/** Feed rows are the same row when their items have one id, and unchanged when equal. */
class TimelineDiffCallback : DiffUtil.ItemCallback<TimelineUiListItem>() {
    override fun areItemsTheSame(oldItem: TimelineUiListItem, newItem: TimelineUiListItem): Boolean =
        oldItem.timelineItem.id == newItem.timelineItem.id

    override fun areContentsTheSame(oldItem: TimelineUiListItem, newItem: TimelineUiListItem): Boolean = oldItem == newItem
}
