package app.news

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.timeline.TimelineFragment
import com.quaranix.messenger.android.io.model.receive.AppResponse

/**
 * The feeds screen's pages, one per tab the feed offers. Each page is the timeline of the feed,
 * told the feed's kind, its sender and whether the user may post.
 */
class FeedsPagerAdapter(
    fragment: Fragment,
    private val feedType: PageType,
    private val senderName: String?,
    private val senderAvatar: String?,
    private val canCreateItems: Boolean,
) : FragmentStateAdapter(fragment) {

    val tabs: MutableList<AppResponse> = mutableListOf()

    override fun getItemCount(): Int = tabs.size

    override fun createFragment(position: Int): Fragment = TimelineFragment().apply {
        arguments = Bundle().apply {
            putSerializable("feedType", feedType)
            putString("senderId", tabs[position].senderId)
            putString("senderName", senderName)
            putString("senderAvatar", senderAvatar)
            putBoolean("createTimelineItemPermission", canCreateItems)
        }
    }
}
