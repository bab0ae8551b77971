package communities

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.quaranix.messenger.android.io.persistence.data.CommunityLocalType

/** The communities screen's tabs: one list per [CommunityLocalType], in the enum's order. */
class EventTabAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    override fun getItemCount() = CommunityLocalType.entries.size

    override fun createFragment(position: Int): Fragment = CommunitiesFragment().apply {
        arguments = bundleOf("communityLocalType" to CommunityLocalType.entries[position].name)
    }

    /** One page per tab, as [createFragment] makes them (their arguments name the tab's type). */
    val fragments: List<Fragment> get() = List(itemCount) { createFragment(it) }
}
