/*
 * Feeds a ViewPager2 two PagesListFragment tabs: position 0 for local type SUBSCRIBED and position
 * 1 for ALL. The listed fragments only carry arguments, and createFragment builds a fresh fragment
 * with a copy of the matching Bundle.
 */
package app.evtaria.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.quaranix.messenger.android.feature.evtaria.EvtaRiaActivity

class PagesPagerAdapter(fragment: EvtaRiaActivity) : FragmentStateAdapter(fragment) {

    private val fragments = listOf(
        PagesListFragment().apply {
            arguments = Bundle().apply { putString("pageLocalType", "SUBSCRIBED") }
        },
        PagesListFragment().apply {
            arguments = Bundle().apply { putString("pageLocalType", "ALL") }
        },
    )

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment {
        return PagesListFragment().apply {
            // Copying the Bundle leaves the template's arguments unshared. A position outside 0..1
            // throws IndexOutOfBoundsException.
            arguments = fragments[position].arguments?.let { Bundle(it) }
        }
    }
}
