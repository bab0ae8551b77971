/*
 * Exercises three widget view holders by inflating each binding against a throwaway FrameLayout,
 * binding a Widget built around one settings object, and then reading the resulting views. The
 * divider holder is checked for its margins and label visibility under two app types. The code
 * holder is checked for what it hands to its web view. The button holder is checked for its text,
 * its colour and the intent its click starts. Each check inflates a fresh binding, so no view
 * state carries over from one holder to the next.
 */
package app.widget.content

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import app.prefs.shared.SharedPrefsStorage
import app.timeline.tracking.Widget
import bindings.ButtonWidgetBinding
import bindings.CodeWidgetBinding
import bindings.DividerWidgetBinding
import android.app.Application
import android.graphics.Color
import com.quaranix.messenger.android.io.persistence.data.ButtonStyle
import com.quaranix.messenger.android.io.persistence.data.WidgetSettings
import navigation.UrlNavigator
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import widgetcore.WidgetAppType

@RunWith(RobolectricTestRunner::class)
class WidgetHoldersTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Used only as the parent passed to inflate with attachToRoot false, so the inflated roots get
     * FrameLayout layout params without being added to it.
     */
    private val parent = FrameLayout(context)

    /**
     * Every argument except the settings is fixed, so the widgets in these tests differ only in
     * their settings object.
     */
    private fun widget(settings: WidgetSettings) = Widget("w1", "p1", "page", null, null, null, 0, settings, null)

    @Test
    fun dividerHasMarginsOutsideTheHomepageAndHidesABlankLabel() {
        val content = DividerWidgetBinding.inflate(LayoutInflater.from(context), parent, false)
        DividerWidgetHolder(content, WidgetAppType.APP_TYPE_CONTENT).bind(widget(WidgetSettings.DividerWidgetSettings("News")), 0)
        // The expected start margin is 16dp converted to pixels and truncated: at density 1.0 that
        // is 16, at 2.0 it is 32.
        assertEquals((16 * context.resources.displayMetrics.density).toInt(), (content.root.layoutParams as ViewGroup.MarginLayoutParams).marginStart)
        assertEquals(View.VISIBLE, content.label.visibility)

        val home = DividerWidgetBinding.inflate(LayoutInflater.from(context), parent, false)
        // A label of a single space counts as blank, and under the homepage type the end margin is
        // zero.
        DividerWidgetHolder(home, WidgetAppType.APP_TYPE_HOMEPAGE).bind(widget(WidgetSettings.DividerWidgetSettings(" ")), 0)
        assertEquals(0, (home.root.layoutParams as ViewGroup.MarginLayoutParams).marginEnd)
        assertEquals(View.GONE, home.label.visibility)
    }

    @Test
    fun codeWidgetLoadsItsPartsAgainstTheStoredDomain() {
        // Real SharedPreferences-backed storage, so the domain written next is the one the code
        // holder reads back.
        val prefs = SharedPrefsStorage(context.getSharedPreferences("w", Context.MODE_PRIVATE), context.resources, Moshi.Builder().build())
        prefs.setDomain("intranet.example")
        val binding = CodeWidgetBinding.inflate(LayoutInflater.from(context), parent, false)
        CodeWidgetHolder(binding, prefs).bind(widget(WidgetSettings.CodeWidgetSettings("p{}", "<p>Hi</p>", "go()")), 0)

        // Robolectric's WebView shadow records the arguments of the last loadDataWithBaseURL call.
        val loaded = shadowOf(binding.codeContainer).lastLoadDataWithBaseURL
        assertEquals("https://intranet.example", loaded.baseUrl)
        // The range check fails both when the HTML is absent (indexOf gives -1) and when it comes
        // after the script, so the markup must precede the script in the loaded page.
        assertTrue(loaded.data.indexOf("<p>Hi</p>") in 0 until loaded.data.indexOf("go()"))
        assertTrue(binding.codeContainer.settings.javaScriptEnabled)
    }

    @Test
    fun buttonOpensItsUrlEvenWithoutALabelAndTakesItsStyle() {
        val styled = ButtonWidgetBinding.inflate(LayoutInflater.from(context), parent, false)
        // The domain passed here matches the host of the button URLs used below.
        ButtonWidgetHolder(styled, UrlNavigator(context), "intranet.example", WidgetAppType.APP_TYPE_HOMEPAGE)
            .bind(widget(WidgetSettings.ButtonWidgetSettings("https://intranet.example/a", "Go", ButtonStyle.BTN_PRIMARY)), 0)
        assertEquals("Go", styled.buttonText.text.toString())
        // The primary style turns the button text white.
        assertEquals(Color.WHITE, styled.buttonText.currentTextColor)

        val bare = ButtonWidgetBinding.inflate(LayoutInflater.from(context), parent, false)
        ButtonWidgetHolder(bare, UrlNavigator(context), "intranet.example", WidgetAppType.APP_TYPE_CONTENT)
            .bind(widget(WidgetSettings.ButtonWidgetSettings("https://intranet.example/b", null, ButtonStyle.BTN_PRIMARY)), 0)
        // A null label leaves the text empty, but the button is still bound.
        assertEquals("", bare.buttonText.text.toString())
        bare.buttonText.performClick()
        // The navigator was built on the application context, so the started activity is recorded
        // on the application's shadow; its data is the button URL.
        assertEquals("https://intranet.example/b", shadowOf(context as Application).nextStartedActivity.dataString)
    }
}
