/*
 * Drives the contextual action bar shown while channels in the list are selected.
 * ChannelSelectionHelper starts it when a selection begins, passing itself and the tracker's
 * Selection. onCreateActionMode inflates the menu and installs a count badge that the helper later
 * rewrites. onPrepareActionMode picks the mute/unmute and pin/unpin items from the selected
 * channels' state and the feature flags. onActionItemClicked hands the chosen channel ids to the
 * fragment or its view model, then ends the mode through the helper.
 */
package app.channellist

import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.selection.Selection
import com.quaranix.messenger.android.feature.home.channellist.ChannelItem as ChannelItemModel
import com.quaranix.winside.engage.android.R
import kotlinx.coroutines.launch
import ui.getColorCompat

/**
 * Keeps the Selection it was started with and reads ids from it only when the menu is prepared or
 * an item is clicked.
 */
class ChannelActionModeCallback(
    private val controller: ChannelSelectionHelper,
    private val selectedChannels: Selection<String>?
) : ActionMode.Callback {
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu?): Boolean {
        controller.apply {
            // A null selection makes every any() check false, and "== true" turns a null
            // currentList into false too, so both flags end up false and only Unmute/Unpin can
            // show (when enabled).
            val selectedIds = selectedChannels?.toList()
            // Pin is offered while at least one selected channel is not pinned yet.
            val showPin = channelsAdapter.currentList?.any {
                // Every entry of currentList is cast to ChannelItemModel; any other type throws
                // ClassCastException.
                val channel = it as ChannelItemModel
                selectedIds != null && selectedIds.contains(channel.id) &&
                        channel.listItem.channelPinned.value == 0L
            } == true
            // Mute is offered while at least one selected channel is not muted yet.
            val showMute = channelsAdapter.currentList?.any {
                val channel = it as ChannelItemModel
                selectedIds != null && selectedIds.contains(channel.id) &&
                        channel.listItem.channel.muted != true
            } == true

            // Each pair is mutually exclusive and both items stay hidden when the feature is off.
            // Example: a muted and an unmuted channel selected gives showMute true, so Mute shows;
            // with both muted, Unmute shows instead.
            menu?.findItem(R.id.channelActionMute)?.isVisible = showMute && canMute
            menu?.findItem(R.id.channelActionUnmute)?.isVisible = !showMute && canMute
            menu?.findItem(R.id.channelActionPin)?.isVisible = showPin && canPin
            menu?.findItem(R.id.channelActionUnpin)?.isVisible = !showPin && canPin
        }

        // return true if you want an action menu to be updated or false if it stays the same.
        return false
    }

    /**
     * Runs however the mode ends, including its own close button, so the tracker selection is
     * cleared here as well; the activity is notified only if it implements the listener.
     */
    override fun onDestroyActionMode(mode: ActionMode) {
        // Called upon exit from the action mode.
        controller.channelsAdapter.selectionTracker?.clearSelection()
        (controller.channelListFragment.activity as? home.SelectionEndedListener)?.onSelectionEnded(mode) // the home screen's tabs come back
    }

    /**
     * Returns true for every click, including a null item or an id matching no branch.
     */
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem?): Boolean = true.also {
        when (item?.itemId) {
            R.id.channelActionMute -> {
                controller.apply {
                    // Only selected channels not yet muted are sent. For example, with A muted and
                    // B unmuted selected, the list is [B]; it is null when currentList is null.
                    channelListFragment.muteUnmuteActiveChannels(
                        channelsAdapter.selectedChannelIds(selectedChannels) { it.listItem.channel.muted != true }
                    )
                    finishActionMode()
                }
            }

            R.id.channelActionUnmute -> {
                controller.apply {
                    // The reverse filter: only selected channels that are currently muted, e.g.
                    // [A] in the case above.
                    channelListFragment.muteUnmuteActiveChannels(
                        channelsAdapter.selectedChannelIds(selectedChannels) { it.listItem.channel.muted == true }
                    )
                    finishActionMode()
                }
            }

            R.id.channelActionPin -> {
                controller.apply {
                    val model = channelListFragment.viewModel
                    // toList() copies the ids before finishActionMode clears the selection, so the
                    // launched coroutine still gets them; unlike mute, no pinned-state filter is
                    // applied.
                    val channelIds = selectedChannels?.toList()
                    model.launch { model.pinChannels(channelIds) }
                    finishActionMode()
                }
            }

            R.id.channelActionUnpin -> {
                controller.apply {
                    val model = channelListFragment.viewModel
                    // Same ordering as pinning: the ids are copied first, then the mode ends.
                    val channelIds = selectedChannels?.toList()
                    model.launch { model.unpinChannels(channelIds) }
                    finishActionMode()
                }
            }
        }
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu?): Boolean {
        mode.menuInflater?.inflate(R.menu.action_menu_channel_list, menu)
        controller.apply {
            // Stored on the helper so onSelectionChanged can rewrite the count; it starts at "1"
            // until the next selection change replaces it.
            badgeView = TextView(
                channelListFragment.requireContext(),
                null,
                0,
                R.style.TextStyle_Engage_ScreenTitle_Inverted
            ).apply {
                text = "1"
                setTextColor(channelListFragment.requireActivity().getColorCompat(R.color.text_color_white))
            }
            mode.customView = badgeView
        }
        (controller.channelListFragment.activity as? home.SelectionStartedListener)?.onSelectionStarted(mode) // the home screen locks its tabs meanwhile
        // Returning true lets the action mode be created.
        return true
    }
}
