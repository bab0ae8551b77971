/*
 * Feeds the event details pager two pages built from one Event: position 0 is an
 * EventInfoFragment, and position 1 is a TimelineFragment for the event's timeline with the
 * create-item permission passed through. FragmentStateAdapter calls createFragment when it needs a
 * page, so each call builds a fresh fragment with fresh arguments.
 */
package app.event.details

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.timeline.TimelineFragment
import app.timeline.tracking.Event
import com.quaranix.messenger.android.feature.events.EventDetailsActivity
import app.news.PageType

class EventPagerAdapter(
    fragmentActivity: EventDetailsActivity,
    private val eventDetails: Event,
    private val createTimelineItemPermission: Boolean,
) : FragmentStateAdapter(fragmentActivity) {
    override fun getItemCount(): Int = FRAGMENTS_COUNT

    override fun createFragment(position: Int) =
        when (position) {
            0 ->
                EventInfoFragment().apply {
                    // Arguments are assigned before requireArguments, which would throw on a
                    // fragment without a bundle; the id then goes into that same bundle.
                    arguments =
                        Bundle()
                            .apply { putSerializable("event_details", eventDetails) }
                    // The tab's view model loads the event by the id the event screen reads.
                    requireArguments().putString("eventIdOrSlug", eventDetails.senderId)
                }
            1 ->
                TimelineFragment().apply {
                    arguments =
                        Bundle().apply {
                            putString("senderId", eventDetails.senderId)
                            putSerializable("feedType", PageType.EVENT_TIMELINE)
                            putBoolean("createTimelineItemPermission", createTimelineItemPermission)
                        }
                }
            else -> Fragment()
        }

    companion object {
        const val FRAGMENTS_COUNT = 2
    }
}
