/*
 * Handles one of two callbacks, chosen by targetPosition. Position 0 treats its argument as a Menu
 * and fills it with the channel actions. Any other position treats its argument as a Channel2
 * state, shows a muted or unmuted toast, then invalidates the options menu so it is built again.
 * The argument is cast without a check, so the wrong type throws ClassCastException.
 */
package app.channel

import android.view.Menu
import androidx.core.content.ContextCompat
import app.timeline.tracking.Channel2
import com.quaranix.messenger.android.feature.channel.SingleChannelActivity
import com.quaranix.winside.engage.android.R
import app.community.ui.showToastResource
import app.setup.MenuHelpers

class ChannelMenuConfigurator(
    private val activity: SingleChannelActivity,
    private val targetPosition: Int
) : (Any?) -> Unit {

    override fun invoke(obj: Any?) {
        when(targetPosition) {
            0 -> configureMenu(obj as Menu)
            else -> {
                val state = obj as Channel2
                showToastResource(
                    activity, if (state.muted == true) {
                        R.string.messaging_channel_muted
                    } else {
                        R.string.messaging_channel_unmuted
                    }
                )
                // The activity rebuilds its options menu after this call, so the menu can reflect
                // the new mute state.
                activity.invalidateOptionsMenu()
            }
        }
    }

    /**
     * Adds seven entries, including both sides of the mute and pin pairs. Details and archive get
     * explicit text colours, and the rest use plain string resources.
     */
    private fun configureMenu(menu: Menu) = with(menu) {
            MenuHelpers.addItem(this, ChannelMenuAction.idOf(ChannelMenuAction.CHAT_DETAILS), activity.getString(R.string.messaging_channel_details), ContextCompat.getColor(activity, R.color.toolbar_title_color))
            MenuHelpers.addItemRes(this, ChannelMenuAction.idOf(ChannelMenuAction.FILES), R.string.messaging_channel_media)
            MenuHelpers.addItemRes(this, ChannelMenuAction.idOf(ChannelMenuAction.MUTE_CHANNEL), R.string.messaging_channel_mute)
            MenuHelpers.addItemRes(this, ChannelMenuAction.idOf(ChannelMenuAction.UNMUTE_CHANNEL), R.string.messaging_channel_unmute)
            MenuHelpers.addItemRes(this, ChannelMenuAction.idOf(ChannelMenuAction.PIN_CHANNEL), R.string.messaging_channel_pin)
            MenuHelpers.addItemRes(this, ChannelMenuAction.idOf(ChannelMenuAction.UNPIN_CHANNEL), R.string.messaging_channel_unpin)
            MenuHelpers.addItem(this, ChannelMenuAction.idOf(ChannelMenuAction.ARCHIVE_CHAT), activity.getString(R.string.shared_archive), ContextCompat.getColor(activity, R.color.coyo_red))
            // Makes the with block, and so configureMenu, return Unit rather than the result of
            // the last addItem call.
            Unit
    }
}
