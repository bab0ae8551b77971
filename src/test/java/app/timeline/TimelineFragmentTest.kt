package app.timeline

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.network.NetworkFixture
import app.prefs.shared.TimelineUiListItem
import app.timeline.tracking.TimelineItem
import com.quaranix.messenger.android.CoyoApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The feed's comment subscriptions: one per item with a comment token. */
@RunWith(RobolectricTestRunner::class)
class TimelineFragmentTest {
    class HostActivity : app.base.BaseActivity()

    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); prefs.setUserId(userId); signIn(app.sharedPrefsStorage) }

    @After
    fun stop() {
        net.stop()
        stopKoin()
    }

    @Test
    fun eachItemWithACommentTokenSubscribesOnceAndABlankTokenSubscribesNothing() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val feed = TimelineFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, feed).commitNow()
        val model = feed.viewModel
        val item = { id: String, token: String? -> TimelineUiListItem(TimelineItem(id = id, commentSubscriptionToken = token), null) }

        model.subscribeToComments(item("t1", "token-1"))
        model.subscribeToComments(item("t1", "token-1"))
        model.subscribeToComments(item("t2", " "))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, model.subscriptions.size)
    }
}
