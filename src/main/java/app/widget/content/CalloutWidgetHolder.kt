/*
 * Shows a callout widget. The text is rendered as Markdown and its links are made clickable, and
 * the style chooses a background and text color. The holder implements UrlOpener so that linkify
 * can send link taps back to openUrl, which forwards them to the URL navigator. Nothing is drawn
 * or reset when the text is null.
 */
package app.widget.content

import androidx.core.content.ContextCompat

import com.quaranix.messenger.android.io.persistence.data.CalloutStyle
import com.quaranix.messenger.android.io.persistence.data.WidgetSettings.CalloutWidgetSettings
import com.quaranix.winside.engage.android.R

import io.noties.markwon.Markwon

import bindings.CalloutWidgetBinding
import app.attachments.UrlOpener
import navigation.UrlNavigator
import viewutils.linkify
import viewutils.setMargins
import app.timeline.tracking.Widget
import widgetcore.WidgetAppType
import widgetcore.WidgetViewHolder

class CalloutWidgetHolder(
    binding: CalloutWidgetBinding,
    private val markwon: Markwon,
    private val urlNavigator: UrlNavigator,
    private val widgetAppType: WidgetAppType
) : WidgetViewHolder(binding), UrlOpener {

    override fun bind(widget: Widget, i: Int) {
        // The cast throws ClassCastException unless the widget carries callout settings.
        val calloutWidget = widget.settings as CalloutWidgetSettings
        with(binding as CalloutWidgetBinding) {

            // Margins, Markdown, links and colors are all applied only for a non-null text.
            calloutWidget.text?.let { message ->
                val margin = if (widgetAppType != WidgetAppType.APP_TYPE_HOMEPAGE) 16 else 0
                text.setMargins(margin, margin)
                // toMarkdown turns the raw string into a styled Spanned. Because linkify runs
                // afterwards, it scans the rendered text rather than the Markdown source.
                text.text = markwon.toMarkdown(message)
                // This holder is passed as the UrlOpener, so tapped links arrive at openUrl below.
                text.linkify(null, this@CalloutWidgetHolder, root)
                // The link color is set outside the style switch, so links use
                // R.color.action_color in every callout style.
                text.setLinkTextColor(ContextCompat.getColor(text.context, R.color.action_color))
                // Each of the four listed styles sets one background and one text color. Any other
                // value keeps whatever the view already had.
                when (calloutWidget.style) {
                    CalloutStyle.ALERT_WARNING -> {
                        text.setBackgroundResource(R.drawable.callout_widget_warning_background)
                        text.setTextColor(ContextCompat.getColor(text.context, R.color.o500))
                    }
                    CalloutStyle.ALERT_SUCCESS -> {
                        text.setBackgroundResource(R.drawable.callout_widget_succes_background)
                        text.setTextColor(ContextCompat.getColor(text.context, R.color.g500))
                    }
                    CalloutStyle.ALERT_ERROR -> {
                        text.setBackgroundResource(R.drawable.callout_widget_danger_background)
                        text.setTextColor(ContextCompat.getColor(text.context, R.color.b2600))
                    }
                    CalloutStyle.ALERT_INFO -> {
                        text.setBackgroundResource(R.drawable.callout_widget_info_background)
                        text.setTextColor(ContextCompat.getColor(text.context, R.color.b500))
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Called for link taps from linkify; it forwards the URL unchanged so the URL navigator
     * decides how it is opened.
     */
    override fun openUrl(url: String) {
        urlNavigator.openUrl(url)
    }
}
