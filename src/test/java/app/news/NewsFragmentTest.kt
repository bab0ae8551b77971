package app.news

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.network.NetworkFixture
import app.timeline.tracking.BlogArticle
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.messenger.android.feature.home.news.BlogArticlesActivity
import com.quaranix.winside.engage.android.R
import android.view.View
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit.SECONDS

/** The home screen's blog tab: the server's news show as rows (newest first), the app bar lifts over the list, and a tapped row opens its article. */
@RunWith(RobolectricTestRunner::class)
class NewsFragmentTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }

    @After
    fun stop() {
        net.stop()
        org.koin.core.context.stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theBlogTabListsTheServersNewsAndARowOpensItsArticle() {
        net.backend.apps.add(mapOf("id" to "a1", "senderId" to "p1", "key" to "blog", "active" to true, "homepage" to true))
        net.backend.blogArticles.add(mapOf("id" to "b1", "appId" to "a1", "senderId" to "p1", "title" to "Old fair", "senderName" to "bob's page", "publishDate" to 1000L))
        net.backend.blogArticles.add(mapOf("id" to "b2", "appId" to "a1", "senderId" to "p1", "title" to "Spring fair",
            "teaser" to "All about it", "senderName" to "Ada's blog", "publishDate" to 2000L, "imageUrl" to "/files/b2.png",
            "sender" to mapOf("id" to "p1", "displayName" to "Ada's blog", "imageUrls" to mapOf("avatar" to "/web/senders/p1/avatar"))))
        // The start's two loads (the screen's, held until the empty list's comes): the second is answered before b3 and sent after the tap's answer.
        val loads = java.util.concurrent.CopyOnWriteArrayList<Any>()
        val (secondAsked, tapAnswered, lateSent) = List(3) { java.util.concurrent.CountDownLatch(1) }
        net.backend.beforeAnswer = { r -> if (r.path.orEmpty().contains("/news?")) { loads.add(r); if (loads.size == 1) secondAsked.await(1, SECONDS) else secondAsked.countDown() } }
        net.backend.afterAnswer = { r -> when (loads.indexOf(r)) { 1 -> { tapAnswered.await(1, SECONDS); Thread.sleep(100); lateSent.countDown() }; 2 -> tapAnswered.countDown() } }
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

        lateinit var list: androidx.recyclerview.widget.RecyclerView
        net.waitFor {
            idle()
            val news = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .flatMap { it.childFragmentManager.fragments }.flatMap { it.childFragmentManager.fragments + it }
                .filterIsInstance<NewsFragment>().firstOrNull()
            news?.view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.news_fragment_recycler)?.also { list = it }
                ?.adapter?.itemCount == 2
        }
        // The only tab: the app bar lifts when the news list scrolls.
        net.waitFor { idle(); activity.binding.appBarLayout.liftOnScrollTargetViewId == R.id.news_fragment_recycler }
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        val first = list.getChildAt(0)
        assertEquals(listOf("Spring fair", "All about it", "Ada's blog"), listOf(R.id.news_title, R.id.news_teaser, R.id.news_sender_name)
            .map { first.findViewById<TextView>(it).text.toString() })

        // A row with a picture shows it; one without gives its room back. The sender's avatar shows, or her initial without one.
        val second = list.getChildAt(1)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(first, second).map { it.findViewById<View>(R.id.news_article_image).visibility })
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE), listOf(first, second).flatMap { row ->
            listOf(R.id.page_avatar_image, R.id.page_avatar_replacement_initial).map { row.findViewById<View>(it).visibility } })
        assertEquals("b", second.findViewById<TextView>(R.id.page_avatar_replacement_initial).text.toString())

        first.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(BlogArticlesActivity::class.java.name, started.component?.className)
        @Suppress("DEPRECATION")
        assertEquals("b2", (started.getSerializableExtra("newsItem") as BlogArticle).id)

        // A tap on the sender line opens nothing: it loads the news again in place.
        net.backend.blogArticles.add(mapOf("id" to "b3", "appId" to "a1", "senderId" to "p1", "title" to "Summer fair", "publishDate" to 3000L))
        first.findViewById<View>(R.id.news_sender_layout).performClick()
        net.waitFor { idle(); list.adapter?.itemCount == 3 && lateSent.count == 0L }
        // The start's late answer leaves the tap's rows (it stored the two rows again).
        repeat(15) { idle(); Thread.sleep(20) }
        assertEquals(3, list.adapter?.itemCount)
        assertEquals(emptyList<String>(), generateSequence { shadowOf(activity).nextStartedActivity }
            .mapNotNull { it.component?.className }.filter { it == BlogArticlesActivity::class.java.name }.toList())
    }

    @Test
    fun aSingleTimelineTabLiftsTheAppBarOverTheTimelineList() {
        net.backend.apps.add(mapOf("id" to "a2", "senderId" to "p1", "key" to "timeline", "active" to true, "homepage" to true))
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        net.waitFor { idle(); activity.binding.appBarLayout.liftOnScrollTargetViewId == R.id.timelineFragmentRecyclerView }
        net.waitFor { idle(); activity.findViewById<View>(R.id.timelineFragmentRecyclerView) is androidx.recyclerview.widget.RecyclerView }
    }

    /** The blog tab of the [home] screen and its list, once the list shows [rows] rows. */
    private fun openBlogTab(rows: Int, home: ActivityController<HomeActivity> = Robolectric.buildActivity(HomeActivity::class.java).setup()):
        Pair<NewsFragment, androidx.recyclerview.widget.RecyclerView> {
        val activity = home.get()
        lateinit var found: Pair<NewsFragment, androidx.recyclerview.widget.RecyclerView>
        net.waitFor {
            idle()
            val news = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .flatMap { it.childFragmentManager.fragments }.flatMap { it.childFragmentManager.fragments + it }
                .filterIsInstance<NewsFragment>().firstOrNull()
            news?.view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.news_fragment_recycler)
                ?.also { found = news to it }?.adapter?.itemCount == rows
        }
        return found
    }

    /** A pull on the list, as the user's swipe ends: the layout's refresh listener runs. */
    private fun pull(fragment: NewsFragment): androidx.swiperefreshlayout.widget.SwipeRefreshLayout {
        val layout = fragment.requireView().findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipe_container)
        val listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(layout) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
        layout.isRefreshing = true
        listener.onRefresh()
        return layout
    }

    @Test
    fun aPullReadsTheNewsAgainAndAFailedReadIsToldOnceAndEndsTheSpinner() {
        net.backend.apps.add(mapOf("id" to "a1", "senderId" to "p1", "key" to "blog", "active" to true, "homepage" to true))
        net.backend.blogArticles.add(mapOf("id" to "b1", "appId" to "a1", "senderId" to "p1", "title" to "Old fair", "publishDate" to 1000L))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val (fragment, list) = openBlogTab(1, home)

        net.backend.blogArticles.add(mapOf("id" to "b2", "appId" to "a1", "senderId" to "p1", "title" to "Spring fair", "publishDate" to 2000L))
        val layout = pull(fragment)
        net.waitFor { idle(); list.adapter?.itemCount == 2 && !layout.isRefreshing }
        assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast())

        net.backend.maintenance = true
        pull(fragment)
        net.waitFor { idle(); !layout.isRefreshing }
        assertEquals("Something went wrong. Please try again.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertEquals(2, list.adapter?.itemCount)

        // The device turned: the re-created home screen (its chats tab tells the app's failures) does not tell it again
        net.backend.maintenance = false
        org.robolectric.shadows.ShadowToast.reset()
        home.recreate()
        openBlogTab(2, home)
        assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    /** A pull reads the feed anew: an article the server no longer lists leaves the list. */
    @Test
    fun aPullDropsAnArticleTheServerNoLongerLists() {
        net.backend.apps.add(mapOf("id" to "a1", "senderId" to "p1", "key" to "blog", "active" to true, "homepage" to true))
        net.backend.blogArticles.add(mapOf("id" to "b1", "appId" to "a1", "senderId" to "p1", "title" to "Old fair", "publishDate" to 1000L))
        net.backend.blogArticles.add(mapOf("id" to "b2", "appId" to "a1", "senderId" to "p1", "title" to "Spring fair", "publishDate" to 2000L))
        val (fragment, list) = openBlogTab(2)

        net.backend.blogArticles.removeIf { it["id"] == "b2" }
        val layout = pull(fragment)
        net.waitFor { idle(); !layout.isRefreshing && list.adapter?.itemCount == 1 }
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        assertEquals("Old fair", list.getChildAt(0).findViewById<TextView>(R.id.news_title).text.toString())
    }

    /** The end of the list loads the next page once: a short last page ends the feed, the server is not asked again and again. */
    @Test
    fun theEndOfTheListLoadsTheNextPageOnce() {
        net.backend.apps.add(mapOf("id" to "a1", "senderId" to "p1", "key" to "blog", "active" to true, "homepage" to true))
        for (i in 1..13) net.backend.blogArticles.add(mapOf("id" to "b$i", "appId" to "a1", "senderId" to "p1", "title" to "T$i", "publishDate" to 1000L * i))
        openBlogTab(13)
        val secondPages = { net.backend.requests.count { it.path.orEmpty().contains("/news?") && it.path.orEmpty().contains("page=1") } }
        val end = System.currentTimeMillis() + 1000
        while (System.currentTimeMillis() < end) { idle(); Thread.sleep(20) }
        secondPages().let { org.junit.Assert.assertTrue("page 1 was asked for $it times", it <= 2) }
    }
}
