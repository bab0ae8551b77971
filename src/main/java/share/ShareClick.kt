package share

import app.prefs.shared.TimelineUiListItem
import app.timeline.TimelineItemViewHolder

/** A tap on a row's share button. */
interface ShareClick {
    fun onClick(item: TimelineUiListItem, holder: TimelineItemViewHolder)
}
typealias ShareItemClickListener = ShareClick
