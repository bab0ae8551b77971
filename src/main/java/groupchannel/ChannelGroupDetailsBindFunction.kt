/*
 * Exposes the group details binding's bind call as a function of the root view.
 */
package groupchannel

import android.view.View
import databinding.ActivityChannelGroupDetailsBinding

object ChannelGroupDetailsBindFunction : (View) -> ActivityChannelGroupDetailsBinding {
    override fun invoke(p1: View) = ActivityChannelGroupDetailsBinding.bind(p1)
}
