/*
 * Renders a button widget. bind reads the widget's button settings and makes a tap open the
 * configured URL through the URL navigator. When a label is present, it sets the text and side
 * margins, then picks a background drawable and text color from the button style. The holder keeps
 * no state of its own between binds; everything it does is written into the bound views.
 */
package app.widget.content

import androidx.core.content.ContextCompat

import com.quaranix.messenger.android.io.persistence.data.ButtonStyle
import com.quaranix.messenger.android.io.persistence.data.WidgetSettings.ButtonWidgetSettings
import com.quaranix.winside.engage.android.R

import bindings.ButtonWidgetBinding
import navigation.UrlNavigator
import viewutils.setMargins
import viewutils.setOnClick
import app.timeline.tracking.Widget
import widgetcore.WidgetAppType
import widgetcore.WidgetViewHolder

internal class ButtonWidgetHolder(
    binding: ButtonWidgetBinding,
    private val urlNavigator: UrlNavigator,
    private val domain: String,
    private val widgetAppType: WidgetAppType
) : WidgetViewHolder(binding) {

    override fun bind(widget: Widget, i: Int) {
        // The cast throws ClassCastException for any other settings type, so this holder must only
        // be bound to button widgets.
        val settings = widget.settings as ButtonWidgetSettings
        (binding as ButtonWidgetBinding).run {
            // The click handler is attached before the label check, so a tap opens settings.url
            // whether or not a label is set.
            buttonText.setOnClick { urlNavigator.openUrl(settings.url) }
            // With a null label nothing below runs, so text, margins and colors stay as the view
            // last had them.
            settings.label?.let { label ->
                buttonText.text = label
                // Homepage widgets get 0 and every other app type gets 16, so a non-homepage
                // button is laid out with setMargins(16, 16).
                val margin = if (widgetAppType != WidgetAppType.APP_TYPE_HOMEPAGE) 16 else 0
                buttonText.setMargins(margin, margin)
                // Each listed style pairs a drawable with a color. BTN_DEFAULT uses R.color.n600
                // and the other five styles use white. Any unlisted style leaves the background
                // and color untouched.
                when (settings.style) {
                    ButtonStyle.BTN_DEFAULT -> {
                        buttonText.setBackgroundResource(R.drawable.button_widget_default_background)
                        // Colors are resolved through ContextCompat against the button's own
                        // context rather than a stored one.
                        buttonText.setTextColor(ContextCompat.getColor(buttonText.context, R.color.n600))
                    }
                    ButtonStyle.BTN_PRIMARY -> {
                        buttonText.setBackgroundResource(R.drawable.button_widget_primary_background)
                        buttonText.setTextColor(ContextCompat.getColor(buttonText.context, R.color.white))
                    }
                    ButtonStyle.BTN_SUCCESS -> {
                        buttonText.setBackgroundResource(R.drawable.button_widget_succes_background)
                        buttonText.setTextColor(ContextCompat.getColor(buttonText.context, R.color.white))
                    }
                    ButtonStyle.BTN_INFO -> {
                        buttonText.setBackgroundResource(R.drawable.button_widget_info_background)
                        buttonText.setTextColor(ContextCompat.getColor(buttonText.context, R.color.white))
                    }
                    ButtonStyle.BTN_WARNING -> {
                        buttonText.setBackgroundResource(R.drawable.button_widget_warning_background)
                        buttonText.setTextColor(ContextCompat.getColor(buttonText.context, R.color.white))
                    }
                    ButtonStyle.BTN_DANGER -> {
                        buttonText.setBackgroundResource(R.drawable.button_widget_danger_background)
                        buttonText.setTextColor(ContextCompat.getColor(buttonText.context, R.color.white))
                    }
                    else -> {}
                }
            }
        }
    }
}
