/*
 * Binds a CalloutWidgetHolder to a callout whose text is Markdown with one link and an error-alert
 * style. It then checks the rendered text, its colour, and that the link starts an activity for
 * its address.
 */
package app.widget.content

import android.app.Application
import android.content.Context
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import app.timeline.tracking.Widget
import bindings.CalloutWidgetBinding
import com.quaranix.messenger.android.io.persistence.data.CalloutStyle
import com.quaranix.messenger.android.io.persistence.data.WidgetSettings
import com.quaranix.winside.engage.android.R
import io.noties.markwon.Markwon
import navigation.UrlNavigator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import widgetcore.WidgetAppType

@RunWith(RobolectricTestRunner::class)
class CalloutWidgetHolderTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun aMarkdownLinkOpensItsAddressAndTheStyleColoursTheText() {
        // Inflated against a parent with attachToParent false, so layout params come from the
        // FrameLayout while the view stays detached.
        val binding = CalloutWidgetBinding.inflate(LayoutInflater.from(context), FrameLayout(context), false)
        CalloutWidgetHolder(binding, Markwon.create(context), UrlNavigator(context), WidgetAppType.APP_TYPE_CONTENT).bind(
            Widget("w1", "p1", "page", null, null, null, 0,
                WidgetSettings.CalloutWidgetSettings("Read [this](https://intranet.example/c)", CalloutStyle.ALERT_ERROR), null), 0)

        // Markwon renders the Markdown link, so only its label "this" remains in the visible text.
        assertEquals("Read this", binding.text.text.toString())
        // The ALERT_ERROR style is expected to colour the text with R.color.b2600.
        assertEquals(ContextCompat.getColor(context, R.color.b2600), binding.text.currentTextColor)
        val text = binding.text.text as Spanned
        // single() requires exactly one clickable span, and calling onClick directly replaces a
        // touch event.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(binding.text)
        // nextStartedActivity is the intent the shadow application recorded, and its data is the
        // link target.
        assertEquals("https://intranet.example/c", shadowOf(context as Application).nextStartedActivity.dataString)
    }
}
