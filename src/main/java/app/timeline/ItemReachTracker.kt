/*
 * Waits two seconds and then, if the item's view is still visible and the holder is a
 * TimelineItemViewHolder, does two independent things. If analytics is enabled it sends a
 * "user_reached" event labelled by item type. If view tracking is enabled it stamps the current
 * time into the view model's itemViewTimes map by post id. Cancelling the calling coroutine during
 * the delay skips both steps.
 */
package app.timeline

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quaranix.messenger.android.io.model.receive.TimelineItemType
import kotlinx.coroutines.delay
import util.toEventProperties

class ItemReachTracker(private val view: View, private val holder: RecyclerView.ViewHolder, private val fragment: TimelineFragment, private val viewHolder: TimelineItemViewHolder) {
    suspend fun track() {
        // The delay is the dwell threshold, so only items that are still on screen two seconds
        // later count as reached.
        delay(2000)
        // Zero is View.VISIBLE, so views that are INVISIBLE or GONE fail this check.
        val visible = view.visibility == 0
        // The type check is made on holder, while the item data below is read from the separate
        // viewHolder parameter.
        val isItemHolder = holder is TimelineItemViewHolder
        if (visible
            && isItemHolder
        ) {
            if (fragment.viewModel.config.isAnalyticsEnabled()) {
                val timelineItem = viewHolder.item?.timelineItem
                if (timelineItem != null) {
                    val model = fragment.viewModel
                    // Create-item entries send no analytics event, but they can still get a view
                    // time below.
                    if (timelineItem.type != TimelineItemType.CREATE_ITEM) {
                        val type = when (timelineItem.type) {
                            // A POST carrying a sharedPost gets the same "share (post)" label as
                            // SHARED_POST, so the two cannot be told apart in analytics.
                            TimelineItemType.POST -> if (timelineItem.sharedPost != null) "share (post)" else "post"
                            TimelineItemType.EVENT -> "share (event)"
                            TimelineItemType.COMMUNITY -> "share (workspace)"
                            TimelineItemType.PAGE -> "share (page)"
                            TimelineItemType.WIKI -> "share (wiki)"
                            TimelineItemType.BLOG -> "share (blog)"
                            TimelineItemType.SHARED_POST -> "share (post)"
                            TimelineItemType.STORY_POST -> "story-post"
                            TimelineItemType.INSIGHTS_SURVEY -> "survey"
                            else -> "unknown"
                        }
                        val postId = timelineItem.postId
                        val analytics = model.analyticsTracker
                        analytics.trackEvent("user_reached", toEventProperties(mapOf("type" to type, "postId" to postId)))
                    }
                }
            }
            if (fragment.viewModel.config.settings.isViewTrackingEnabled()) {
                val postId = viewHolder.item?.timelineItem?.postId
                if (postId != null) {
                    // Each call overwrites any earlier entry for the same postId, so the map keeps
                    // only the latest reach time.
                    fragment.viewModel.itemViewTimes.put(postId, System.currentTimeMillis())
                }
            }
        }
    }
}
