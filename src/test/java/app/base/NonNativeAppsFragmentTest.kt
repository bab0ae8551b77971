/*
 * Starts the real HomeActivity with the fixture signed in and the backend holding one homepage app
 * whose kind the feeds have no screen for. The test runs the looper until the Compose note about
 * the app not being in the mobile app exists, taps its button, and checks the started ACTION_VIEW
 * address. That address is built from the stored domain, the sender, the app key and the slug.
 */
package app.base

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A home feeds app the feeds have no screen for shows the not-in-the-app note; its button opens the app's web address. */
@RunWith(RobolectricTestRunner::class)
class NonNativeAppsFragmentTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }

    /**
     * An empty Compose rule, because the Compose content comes from the activity Robolectric
     * builds; the rule is used only to find and click nodes.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun stop() {
        net.stop()
        // The application starts a Koin context; stopping it lets the next test's application
        // start its own.
        org.koin.core.context.stopKoin()
    }

    @Test
    fun anAppWithoutAScreenShowsItsNoteAndTheButtonOpensItsWebAddress() {
        net.backend.apps.add(mapOf("id" to "a9", "senderId" to "p1", "senderType" to "page", "key" to "forum", "slug" to "talk",
            "displayName" to "Forum", "active" to true, "homepage" to true))
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        net.waitFor {
            shadowOf(Looper.getMainLooper()).idle()
            // assertExists throws until the note is composed, so runCatching turns each attempt
            // into a true or false for waitFor.
            runCatching { compose.onNodeWithText("This app is not available in the mobile app yet.").assertExists() }.isSuccess
        }

        compose.onNodeWithText("Open in browser").performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://${app.sharedPrefsStorage.getDomain()}/pages/p1/apps/forum/talk", started.dataString)
    }
}
