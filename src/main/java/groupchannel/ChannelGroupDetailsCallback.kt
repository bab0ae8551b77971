/*
 * Sends a string to the channel group details activity's toolbar title (arity 0), a toast (arity
 * 1) or the subtitle (any other arity).
 */
package groupchannel

import com.quaranix.messenger.android.feature.channel.details.group.ChannelGroupDetailsActivity
import app.community.ui.showToastText

// arity selects which of the activity callbacks runs
class ChannelGroupDetailsCallback(
    private val receiver0: ChannelGroupDetailsActivity,
    private val arity: Int,
) : (Any?) -> Unit {
    /**
     * A value that is not a String throws ClassCastException.
     */
    override fun invoke(p1: Any?) {
        when (arity) {
            0 -> receiver0.toolbarBinding.toolbarTitle.text = p1 as String
            1 -> showToastText(receiver0, p1 as String)
            else -> receiver0.binding.subtitle.text = p1 as String
        }
    }
}
