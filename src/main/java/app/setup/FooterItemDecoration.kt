/*
 * Supplies a SpacedFrameLayout as the decoration view for ChannelItemDecoration, passing -1.5
 * scaled by the system display density, and decides for each child whether it is shown.
 */
package app.setup

import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.channel.ChannelItemDecoration
import app.sharereceiver.SpacedFrameLayout

class FooterItemDecoration(context: Context, spacing: Int, leftPadding: Int, val includeLast: Boolean) : ChannelItemDecoration(-1.5f * Resources.getSystem().displayMetrics.density, false) {

    override val view: View = SpacedFrameLayout(context, spacing, leftPadding, 1)

    // The last item gets no decoration unless includeLast is set.
    override fun shouldShowDecoration(child: View, parent: RecyclerView): Boolean {
        // With no adapter there is no item count to compare against, so nothing is decorated.
        val adapter = parent.adapter ?: return false
        return includeLast || ChannelItemDecoration.positionOf(child) != adapter.itemCount - 1
    }

}
