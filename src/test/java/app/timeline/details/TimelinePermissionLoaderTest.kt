/*
 * Robolectric test of TimelinePermissionLoader against NetworkFixture's fake backend. The backend
 * allows the user to post to event e1 and workspace w1. A real TimelineDetailsViewModel is built
 * through GraphViewModelFactory, loaders run for four item types, and the view model's three
 * permission values are checked afterwards.
 */
package app.timeline.details

import androidx.activity.ComponentActivity
import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.di2.GraphViewModelFactory
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsViewModel
import com.quaranix.messenger.android.io.model.receive.TimelineItemType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The details screen asks whether the user may post to an event's, page's or workspace's timeline; the answer is whether the server allowed it. */
@RunWith(RobolectricTestRunner::class)
class TimelinePermissionLoaderTest {
    @get:Rule
    val instant = InstantTaskExecutorRule()

    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    /**
     * Unlike the other fixtures, this one only signs the session into the application's prefs
     * storage.
     */
    private val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }

    @After
    fun stop() {
        net.stop()
        stopKoin()
    }

    @Test
    fun eachSenderTypeAsksItsOwnPathAndPostsWhetherItWasAllowed() {
        net.backend.allowTimelinePosts("events", "e1", net.userId)
        net.backend.allowTimelinePosts("workspaces", "w1", net.userId)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The factory result is asserted non-null, so the test fails here if no factory is
        // produced for this owner.
        val model = ViewModelProvider(activity, GraphViewModelFactory.forOwner(activity, app, null)!!)[TimelineDetailsViewModel::class.java]

        // runBlocking holds the test until all four loads have returned, in the order written. The
        // POST loader runs too, and the three asserted values must still hold after it.
        runBlocking {
            TimelinePermissionLoader(TimelineItemType.EVENT, model, "e1").load()
            TimelinePermissionLoader(TimelineItemType.ENGAGEMENT_PAGE, model, "e1").load()
            TimelinePermissionLoader(TimelineItemType.WORKSPACE_PAGE, model, "w1").load()
            TimelinePermissionLoader(TimelineItemType.POST, model, "e1").load()
        }

        assertEquals(true, model.eventPermission.value)
        // The page loader asks about "e1", which was allowed only under events, so the page answer
        // is false.
        assertEquals(false, model.pagePermission.value)
        assertEquals(true, model.workspacePermission.value)
    }
}
