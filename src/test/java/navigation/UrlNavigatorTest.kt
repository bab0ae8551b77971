/*
 * Checks link opening from two entry points: UrlNavigator bound to an activity, and openLink given
 * a plain context. Both return whether a VIEW intent for the link was started. From an activity
 * the intent lacks FLAG_ACTIVITY_NEW_TASK, while from the application it must carry it. A blank
 * link starts nothing and returns false.
 */
package navigation

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UrlNavigatorTest {

    @Test
    fun linkOpensAViewIntentFromTheActivity() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(UrlNavigator(activity).open("https://example.test/page"))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://example.test/page", started.dataString)
        // Masking with the flag gives 0 when it is clear, so this checks only that flag and
        // ignores any others.
        assertEquals(0, started.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    @Test
    fun outsideAnActivityTheLinkGetsANewTaskAndBlankLinksOpenNothing() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // A link made of a single space counts as blank.
        assertFalse(openLink(app, " "))
        assertNull(shadowOf(app).nextStartedActivity)

        assertTrue(openLink(app, "https://example.test"))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
