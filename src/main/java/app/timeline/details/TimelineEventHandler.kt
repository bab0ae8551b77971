/*
 * Dispatches values observed by the timeline details activity, and the call type fixed at
 * construction picks how each untyped value is cast and used. Types 1 and 2 rebind the details.
 * Type 3 applies websocket updates and deletions through the view model. Type 4 reacts to FINISH,
 * type 5 loads more likes and the relevant share, and type 6 shows a toast and closes the screen.
 * Any other type only shows a toast.
 */
package app.timeline.details

import androidx.lifecycle.Observer
import app.feed.types.WebSocketEvent
import logging.Logger
import app.community.ui.showToastText
import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsActivity
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.TimelineLikeWebSocketResponse.ItemDeletedResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.TimelineLikeWebSocketResponse.UpdatedResponse
import app.timeline.details.TimelineDetailsEvent as ViewEvent

/**
 * Handler for timeline events.
 */
class TimelineEventHandler(private val activity: TimelineDetailsActivity,private val callType: Int) : (Any?) -> Unit {
    override fun invoke(item: Any?) {
        when (callType) {
            0 -> {
                // The cast throws if the value is not an Int, so each call type must be paired
                // with a source of the matching value type.
                item as Int
                activity.requireViewModel().handleIntEvent(item)
            }
            1 -> {
                // A null value passes this nullable cast but then fails the non-null assertion
                // that follows.
                item as TimelineItemWithMentions?
                activity.bindDetails(item!!) }
            2 ->{
                item as TimelineItemWithMentions?
                activity.bindDetails(item!!)
            }
            3 -> {
                item as WebSocketEvent?
                when (item) {
                    is UpdatedResponse -> item.content?.let {
                        activity.requireViewModel().loadTimelineDataLambda(
                            it.id,
                            it.data
                        )
                    }
                    is ItemDeletedResponse -> item.content?.let {
                        activity.requireViewModel().removeTimelineItem(
                            it
                        )
                    }
                    else -> Logger.log("webSocketEvents: Unexpected WebSocket event")
                }
            }
            6 -> {
                item as String
                showToastText(activity, item)
                activity.finish()
            }
            4 -> {
                item as ViewEvent?
                if (item == ViewEvent.FINISH) {
                    // A new handler with call type 6 observes the message, so when it arrives the
                    // text is shown as a toast and the activity finishes.
                    activity.requireViewModel().notAvailableMessage.observe(activity, Observer<String?>(
                        TimelineEventHandler(activity, 6)))
                }
            }
            5 -> {
                item as Boolean
                // Only true triggers loading; false is ignored, and so is true when no item is
                // bound.
                if (item) {
                    activity.currentDetails?.item?.let {
                        activity.requireViewModel().loadMoreLikes(
                            it.targetType,
                            it.realTargetId,
                            it.id,
                            activity.userSession().currentUserId()
                        )
                        activity.requireViewModel().relevantShare(it)
                    }
                }

            }
            else -> {
                item as String
                showToastText(activity, item)
            }
        }


    }

}
