/*
 * Binds a divider widget: side margins depend on the app type, and the optional label is shown
 * only when it has non-blank text.
 */
package app.widget.content

import com.quaranix.messenger.android.io.persistence.data.WidgetSettings.DividerWidgetSettings

import bindings.DividerWidgetBinding
import viewutils.setMargins
import viewutils.visibilityOf
import app.timeline.tracking.Widget
import widgetcore.WidgetAppType
import widgetcore.WidgetViewHolder

class DividerWidgetHolder(
    binding: DividerWidgetBinding,
    private val widgetAppType: WidgetAppType
) : WidgetViewHolder(binding) {

    override fun bind(widget: Widget, i: Int) {
        val dividerWidget = widget.settings as DividerWidgetSettings
        // Homepage gets 0; every other app type gets 16 on both sides.
        val margin = if (widgetAppType != WidgetAppType.APP_TYPE_HOMEPAGE) 16 else 0
        with(binding as DividerWidgetBinding) {
            root.setMargins(margin, margin)
            // The label is hidden for null, empty or whitespace-only values, but its text is still
            // assigned on the next line.
            label.visibility = visibilityOf(!dividerWidget.label.isNullOrBlank())
            label.text = dividerWidget.label
        }
    }
}
