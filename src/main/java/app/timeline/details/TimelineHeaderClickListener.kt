package app.timeline.details

import android.view.View
import app.timeline.PermissionsCallback
import app.timeline.TimelineItemClickCallback
import app.prefs.shared.TimelineUiListItem as MarkAsReadEvent
import com.quaranix.messenger.android.io.model.receive.toSender

/**
 * Handles clicks on a timeline header. Which constructor is called sets the action: fragment-first
 * marks the item as read, and item-first opens its author.
 */
class TimelineHeaderClickListener : View.OnClickListener {
    private var kind = 0
    private lateinit var fragment: TimelineItemBaseFragment
    private lateinit var item: TimelineItemWithMentions

    constructor(fragment: TimelineItemBaseFragment, item: TimelineItemWithMentions) {
        kind = 0
        this.fragment = fragment
        this.item = item
    }

    constructor(item: TimelineItemWithMentions, fragment: TimelineItemBaseFragment) {
        kind = 1
        this.item = item
        this.fragment = fragment
    }

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val callback: TimelineItemClickCallback = fragment.onClickMarkAsReadHeader
                // Sends a mark-as-read event for the item with an empty list. The !! throws if the
                // item has no timeline.
                callback.onTimelineItemClick(MarkAsReadEvent(item.timeline!!.item, emptyList<Any>()))
            }
            else -> {
                // The author is converted to a sender before being passed to the fragment's
                // author-click callback.
                val sender = item.timeline!!.timelineItem.author.toSender()
                val callback: PermissionsCallback = fragment.onClickTimelineItemAuthor
                callback.onPermissionsChanged(sender)
            }
        }
    }
}
