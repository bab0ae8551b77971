/*
 * Opens the feed's routes through a Navigator built on a plain Activity that has been set up, then
 * reads each started intent back from Robolectric's shadow. For every route it checks the target
 * activity class and the extras that route puts in. Started intents are consumed in order, so each
 * check directly follows its call.
 */
package app.navigation

import android.app.Activity
import app.timeline.tracking.BlogArticle
import com.quaranix.messenger.android.feature.events.EventDetailsActivity
import com.quaranix.messenger.android.feature.home.news.BlogArticlesActivity
import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The routes a feed row takes: an event by id or slug, an article, an item's details (scrolled to its comments or in the editor). */
@RunWith(RobolectricTestRunner::class)
class NavigatorTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val navigator = Navigator(activity)
    /**
     * Each call removes the next started intent from the shadow's queue, so every route must be
     * checked right after it is opened.
     */
    private fun next() = shadowOf(activity).nextStartedActivity

    @Test
    fun feedRoutesOpenTheirScreensWithTheirExtras() {
        navigator.openEvent("summer")
        next().let {
            assertEquals(EventDetailsActivity::class.java.name, it.component!!.className)
            assertEquals("summer", it.getStringExtra("eventIdOrSlug"))
        }

        val article = BlogArticle(id = "a1", appId = "app", senderId = "s1", title = "News")
        navigator.openArticle(article)
        next().let {
            assertEquals(BlogArticlesActivity::class.java.name, it.component!!.className)
            // The article travels as a Serializable extra, and the value read back must equal the
            // original.
            assertEquals(article, it.getSerializableExtra("newsItem"))
        }

        navigator.openPostDetail("t1", scrollToComments = true)
        next().let {
            assertEquals(TimelineDetailsActivity::class.java.name, it.component!!.className)
            assertEquals("t1", it.getStringExtra("timelineItemId"))
            assertTrue(it.getBooleanExtra("scrollToComments", false))
            // openEditor is read with a default of true, so the false seen here must have been put
            // there by the route itself.
            assertEquals(false, it.getBooleanExtra("openEditor", true))
        }
    }
}
