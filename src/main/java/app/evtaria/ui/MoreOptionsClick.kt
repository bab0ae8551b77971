package app.evtaria.ui

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.quaranix.messenger.android.feature.evtaria.EvtaRiaActivity
import com.quaranix.winside.engage.android.R

/** The pages screen's tab titles ([kind] 0), in PagesPagerAdapter's order: followed pages, then all. */
class MoreOptionsClick(private val activity: EvtaRiaActivity, private val kind: Int) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = activity.translationRepo.translate(if (position == 0) R.string.pages_list_subscribed else R.string.pages_list_all)
    }
}
