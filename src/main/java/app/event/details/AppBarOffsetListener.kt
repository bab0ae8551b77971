/*
 * Watches the scroll offset of an AppBarLayout and switches the owning detail screen between a
 * collapsed and an expanded toolbar look. On each offset change it works out whether the
 * collapsing toolbar's visible height is under 1.2 times its minimum height. It compares that
 * result with a boolean flag kept on the activity. Only when the two differ does it store the new
 * value, tint the navigation icon and call the activity's onCollapsedState or onExpandedState, so
 * repeated callbacks in the same state do nothing.
 */
package app.event.details

import androidx.core.content.ContextCompat
import app.base.BaseActivity as BaseActivityContract
import com.quaranix.messenger.android.feature.events.EventDetailsActivity
import com.quaranix.messenger.android.feature.pagesubscriptiondetail.EvtaRiaDetailActivity
import com.quaranix.winside.engage.android.R
import com.google.android.material.appbar.AppBarLayout

/**
 * kind picks the screen: 0 casts target to EventDetailsActivity, any other value to
 * EvtaRiaDetailActivity, so a target of the wrong type throws ClassCastException.
 */
class AppBarOffsetListener(private val target: BaseActivityContract, private val kind: Int) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        when (kind) {
            0 -> {
                val eventDetailsActivity = target as EventDetailsActivity
                val ctv = eventDetailsActivity.binding.collapsingToolbar

                // The toolbar counts as collapsed once it is shorter than 1.2 times its minimum height
                val collapsed = (ctv.height + verticalOffset).toDouble() < ctv.minimumHeight * 1.2
                // isReplyEnabled holds the last state applied, so the tint and the state callbacks
                // run once per flip, not on every scrolled pixel.
                if (eventDetailsActivity.isReplyEnabled != collapsed) {
                    eventDetailsActivity.isReplyEnabled = collapsed
                    if (collapsed) {
                        // When collapsed the icon is tinted with action_color, and when expanded
                        // with white. The null-safe call skips tinting when the toolbar has no
                        // navigation icon.
                        eventDetailsActivity.binding.toolbar.navigationIcon?.setTint(ContextCompat.getColor(eventDetailsActivity, R.color.action_color))
                        eventDetailsActivity.onCollapsedState()
                    } else {
                        eventDetailsActivity.binding.toolbar.navigationIcon?.setTint(ContextCompat.getColor(eventDetailsActivity, R.color.white))
                        eventDetailsActivity.onExpandedState()
                    }
                }
            }
            else -> {
                val evtaRiaDetailActivity = target as EvtaRiaDetailActivity
                val ctv2 = evtaRiaDetailActivity.binding.collapsingToolbar

                // verticalOffset is 0 when the bar is fully expanded and turns negative as it
                // scrolls up. Example: with height 600 and minimum height 150 the threshold is
                // 180. An offset of -430 leaves 170, so the toolbar is collapsed, while -400
                // leaves 200, so it is expanded.
                val collapsed = (ctv2.height + verticalOffset).toDouble() < ctv2.minimumHeight * 1.2
                // This is the same flip check as the other branch, with isSubscribedFromIntent as
                // the stored state.
                if (evtaRiaDetailActivity.isSubscribedFromIntent != collapsed) {
                    evtaRiaDetailActivity.isSubscribedFromIntent = collapsed
                    if (collapsed) {
                        evtaRiaDetailActivity.binding.toolbar.navigationIcon?.setTint(ContextCompat.getColor(evtaRiaDetailActivity, R.color.action_color))
                        evtaRiaDetailActivity.onCollapsedState()
                    } else {
                        evtaRiaDetailActivity.binding.toolbar.navigationIcon?.setTint(ContextCompat.getColor(evtaRiaDetailActivity, R.color.white))
                        evtaRiaDetailActivity.onExpandedState()
                    }
                }
            }
        }
    }
}
