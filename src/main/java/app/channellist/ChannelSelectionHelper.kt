/*
 * Watches the channel selection tracker and keeps the action bar in step with it. Each change
 * rewrites the badge, then compares the new count with lastCount to find the edges: it starts a
 * ChannelActionModeCallback when the count leaves zero and finishes the mode when it returns to
 * zero. The running mode lives in the fragment's dialogHelper.
 */
package app.channellist

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.selection.SelectionTracker
import base.FeatureManager

class ChannelSelectionHelper(
    internal val channelsAdapter: ChannelsAdapter,

    internal val channelListFragment: ChannelsFragment,

    featureManager: FeatureManager
) : SelectionTracker.SelectionObserver<String>() {

    /**
     * Count from the previous change. 0→1 starts the mode, 2→3 only updates the badge and
     * invalidates, and 1→0 finishes the mode.
     */
    var lastCount = 0

    var badgeView: TextView? = null

    /**
     * Both flags are read once, when the helper is built.
     */
    val canMute = featureManager.isMuteEnabled()

    val canPin = featureManager.isPinEnabled()

    override fun onSelectionChanged() {
        val selectedChannels = channelsAdapter.selectionTracker?.selection
        val count: Int = selectedChannels?.size() ?: 0
        if (count > 0) {
            badgeView?.text = count.toString()
        } else {
            badgeView?.text = ""
        }
        if (count > 0 && lastCount == 0) {
            channelListFragment.dialogHelper =
                (channelListFragment.requireActivity() as AppCompatActivity)
                    .delegate
                    .startSupportActionMode(
                        ChannelActionModeCallback(
                            this,
                            selectedChannels
                        )
                    )
        } else if (count == 0 && lastCount > 0) {
            finishActionMode()
        }
        // Invalidating after every change makes the callback recompute which menu items show.
        channelListFragment.dialogHelper?.invalidate()
        lastCount = count
    }

    internal fun finishActionMode() {
        channelListFragment.dialogHelper?.finish()
        // Dropping the reference lets the next 0→positive change start a fresh mode.
        channelListFragment.dialogHelper = null
        channelsAdapter.selectionTracker?.clearSelection()
    }
}
