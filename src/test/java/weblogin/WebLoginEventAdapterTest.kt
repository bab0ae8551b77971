/*
 * Checks how the login web page's posted JSON events are decoded and acted on. The adapter from
 * the app's component chooses the event class by the type label. The login activity's JavaScript
 * bridge is then fed events as the page would post them.
 */
package weblogin

import androidx.test.core.app.ApplicationProvider
import app.di2.AppComponent2
import com.quaranix.messenger.android.CoyoApplication
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.robolectric.Robolectric
import androidx.work.testing.WorkManagerTestInitHelper
import com.quaranix.messenger.android.feature.onboard.weblogin.WebLoginActivity
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WebLoginEventAdapterTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()

    @Test
    fun thePagesPostedEventsDecodeByTheirTypeLabel() {
        @Suppress("UNCHECKED_CAST")
        val adapter = (app.component as AppComponent2).provider124.get() as JsonAdapter<WebLoginEvent>
        assertEquals(LoginEvent(success = true, ssoLogin = false), adapter.fromJson("""{"type":"login","success":true,"ssoLogin":false}"""))
        // Logout is a single object, so decoding must return that same instance.
        assertSame(LogoutEvent, adapter.fromJson("""{"type":"logout"}"""))
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"type":"transition"}""") }
    }

    @Test
    fun theLoginScreensBridgeSignsOutOnAPostedLogout() {
        // Installs WorkManager's test instance, so any WorkManager use during the activity or the
        // sign-out runs under Robolectric.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        // The user is logged in first, so the false below can only come from the posted logout.
        app.sharedPrefsStorage.setLoggedIn(true)
        val activity = Robolectric.buildActivity(WebLoginActivity::class.java).setup().get()
        activity.webLoginFrontendInterface.postMessage("""{"type":"logout"}""")
        assertFalse(app.sharedPrefsStorage.isLoggedIn())
    }

    @Test
    fun thePagesEventsTakeEffectWhenTheWebViewPostsThemOnItsOwnThread() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        val bridge = Robolectric.buildActivity(WebLoginActivity::class.java).setup().get().webLoginFrontendInterface
        // A WebView calls its JavaScript interface on a background thread of its own, not the main one.
        fun post(event: String) = kotlin.concurrent.thread { failure = failure ?: runCatching { bridge.postMessage(event) }.exceptionOrNull() }.join()
        post("""{"type":"login","success":true,"ssoLogin":false}""")
        // Runs what the bridge passed to the main looper from the posting thread.
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertEquals(LoginState.PROGRESS, bridge.viewModel.mutableState.value)
        post("""{"type":"logout"}""")
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        // Compared as a pair, so one assertion checks both that no posting thread threw and that
        // the logout reset the state.
        assertEquals(null to LoginState.LOGIN, failure to bridge.viewModel.mutableState.value)
    }

    /**
     * Keeps the first exception from a posting thread; thrown there it would not fail the test.
     */
    private var failure: Throwable? = null
}
