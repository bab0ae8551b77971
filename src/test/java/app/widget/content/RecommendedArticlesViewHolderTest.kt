/*
 * Loads a homepage with one suggested-articles widget whose settings ask for one article for
 * non-admin users and two for admins. The feed holds two blog articles with different publish
 * dates. After HomeActivity has loaded, the test expects the widget title, a single row holding
 * the newer article, and BlogArticlesActivity started when that row is tapped.
 */
package app.widget.content

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.messenger.android.feature.home.news.BlogArticlesActivity
import com.quaranix.winside.engage.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A homepage's suggested-articles widget lists the newest news of the user's feed, as many as it shows, and opens one when tapped. */
@RunWith(RobolectricTestRunner::class)
class RecommendedArticlesViewHolderTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    /**
     * Signs in into the app's shared preferences while the fixture is built, before the activity
     * starts.
     */
    private val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }

    @After
    fun stop() {
        net.stop()
        // Clears the global Koin context so the next test's application can start its own.
        stopKoin()
    }

    @Test
    fun theWidgetListsTheSuggestedArticlesAndOpensOne() {
        // b1 has publishDate 1000 and b2 has 2000, so b2 is the newer one and is expected when
        // only one row is shown.
        net.backend.blogArticles.add(mapOf("id" to "b1", "appId" to "a1", "senderId" to "p1", "title" to "Old fair", "publishDate" to 1000L))
        net.backend.blogArticles.add(mapOf("id" to "b2", "appId" to "a1", "senderId" to "p1", "title" to "Spring fair", "publishDate" to 2000L))
        net.backend.apps.add(mapOf("id" to "lp3", "key" to "homepage", "displayName" to "Start", "active" to true, "homepage" to true))
        // The single row asserted below means the limit of 1 from forNonAdminUser applies to the
        // signed-in user.
        net.backend.putLandingPage(mapOf("id" to "lp3", "name" to "Start", "widgets" to listOf(mapOf("id" to "x3",
            "key" to "suggestedblogarticles", "settings" to mapOf("title" to "For you", "forNonAdminUser" to 1, "forAdminUser" to 2)))))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

        val articles = { home.findViewById<RecyclerView>(R.id.recommendedBlogWidgetRecyclerView) }
        // The ?: 0 covers the time before the widget's list is in the layout, when findViewById
        // returns null.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); (articles()?.childCount ?: 0) > 0 }
        assertEquals("For you", home.findViewById<TextView>(R.id.recommendedBlogWidgetTitle).text.toString())
        // Exactly one row, although the feed has two articles.
        assertEquals(1, articles().childCount)
        assertEquals("Spring fair", articles().getChildAt(0).findViewById<TextView>(R.id.articleTitle).text.toString())

        // The tap goes to the row view itself, not to its title.
        articles().getChildAt(0).performClick()
        assertEquals(BlogArticlesActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
