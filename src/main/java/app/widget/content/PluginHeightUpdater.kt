/*
 * Resizes the plugin web view to a height the plugin posted: the value is truncated to whole dp
 * (240.7 becomes 240) and converted to pixels, and the view is left unchanged when the height is
 * absent.
 */
package app.widget.content

import app.core.dpToPx
import com.quaranix.messenger.android.feature.widgets.viewholders.PostMessageResponse
import bindings.CodeWidgetBinding

internal class PluginHeightUpdater(
    private val viewHolder: PluginWidgetViewHolder,
    private val response: PostMessageResponse
) {

    fun update() {
        val binding = viewHolder.binding as CodeWidgetBinding
        with(binding.pluginWebView) {
            layoutParams = layoutParams.apply {
                response.height?.toDouble()?.toInt()?.let {
                    height = it.dpToPx
                }
            }
        }

    }

}
