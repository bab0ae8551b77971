/*
 * Tests the notifications screen under Robolectric, against the backend a NetworkFixture serves.
 * Each test stores notifications with putNotification, then opens NotificationsActivity through
 * openList. openList idles the main looper inside net.waitFor until the nested
 * NotificationsFragment's list holds the expected number of rows. Rows are then read through
 * texts, or tapped through tapTheOnlyRow, and the Intent each tap starts is checked. The fixture
 * is signed in while the test instance is built, and after every test it is stopped and the global
 * Koin context is cleared.
 */
package notifications

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import app.di2.AppComponent2
import app.network.NetworkFixture
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import app.timeline.tracking.BlogArticle
import app.timeline.tracking.CommunityFile
import backend.Backend
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.contactdetails.ContactDetailsActivity
import com.quaranix.messenger.android.feature.home.HomepageActivity
import com.quaranix.messenger.android.feature.home.news.BlogArticlesActivity
import com.quaranix.messenger.android.feature.home.notifications.NotificationsActivity
import com.quaranix.winside.engage.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The screen the bell opens lists the server's notifications, newest first (with the users they mention), a tap opens one's target (a blog article fetched first), and opening the list or a pull loads them anew. */
@RunWith(RobolectricTestRunner::class)
class NotificationsFragmentTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    /**
     * The sign-in runs during field initialisation, so every test starts signed in before any
     * activity is built; net.userId is the user the notifications are stored for.
     */
    private val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }

    @After
    fun stop() {
        net.stop()
        // Clears the global Koin context, so the next test's application can start it again.
        org.koin.core.context.stopKoin()
    }

    /**
     * Runs the tasks queued on Robolectric's main looper; every waitFor condition calls this
     * first, so UI work that is posted, such as adapter updates, gets done between checks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Stores a "like" notification, not clicked, whose text is "text <id>", so rows can be matched
     * by that text. The created value sets the order: in the first test, n2 at 2000 shows above n1
     * at 1000.
     */
    private fun put(id: String, created: Long) =
        net.backend.putNotification(net.userId, mapOf("id" to id, "created" to created, "typeName" to "like", "text" to "text $id", "clicked" to false))

    /** The list the bell's screen shows, once it holds [rows] rows. */
    private fun openList(rows: Int): Pair<NotificationsFragment, RecyclerView> {
        val activity = Robolectric.buildActivity(NotificationsActivity::class.java, Intent(app, NotificationsActivity::class.java)).setup().get()
        // found is assigned inside the lambda, in the same expression that yields the true result,
        // so it holds the fragment and list whose count matched.
        lateinit var found: Pair<NotificationsFragment, RecyclerView>
        net.waitFor {
            idle()
            // Looks at the children of the activity's fragments, and then at their children
            // together with themselves, so the NotificationsFragment is found at either of those
            // two depths.
            val fragment = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .flatMap { it.childFragmentManager.fragments + it }.filterIsInstance<NotificationsFragment>().firstOrNull()
            // A null at any step (no fragment yet, no view, no adapter) makes the comparison
            // false, and the polling goes on.
            fragment?.view?.findViewById<RecyclerView>(R.id.notifications_list)?.also { found = fragment to it }?.adapter?.itemCount == rows
        }
        return found
    }

    private fun texts(list: RecyclerView): List<String> {
        // The list is given a measure pass and a 1000 by 4000 frame so it creates child views;
        // childCount then counts only the rows that were laid out.
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        // Each row view is cast to TextView, so a row layout of any other kind would throw here.
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    /** Taps the list's one row and returns the screen it starts. */
    private fun tapTheOnlyRow(): Intent {
        val (fragment, list) = openList(1)
        // Called only for its layout pass, so that getChildAt(0) exists to be tapped.
        texts(list)
        list.getChildAt(0).performClick()
        lateinit var opened: Intent
        // nextStartedActivity removes and returns the next Intent the activity started. The check
        // polls because a target may open only after a fetch, as a blog article does.
        net.waitFor { idle(); shadowOf(fragment.requireActivity()).nextStartedActivity?.also { opened = it } != null }
        return opened
    }

    @Test
    fun theListShowsTheServersNotificationsNewestFirstTheirMentionsOpeningProfiles() {
        val db = (app.component as AppComponent2).coyoDatabase.get() as CoyoDatabase
        // The contact is inserted on a separate thread that is joined, so it is stored before the
        // list loads. Its slug "alan" matches the "@alan" in n2's text.
        kotlin.concurrent.thread { db.contactDao().insertAll(listOf(CommunityFile.EMPTY.copy(id = "u-alan", displayName = "Alan", slug = "alan"))) }.join()
        put("n1", 1000L)
        // n2 is the newer notification (2000 against 1000) and a mention, so it is expected as row
        // 0.
        net.backend.putNotification(net.userId, mapOf("id" to "n2", "created" to 2000L, "typeName" to "mention", "text" to "@alan mentioned you", "clicked" to false))
        val (fragment, list) = openList(2)
        assertEquals(listOf("@alan mentioned you", "text n1"), texts(list))
        // Both the adapter's current list and its items are nullable here, hence the two !!
        // operators. mentionedUsers holds the contact resolved from the text.
        val mentioned = (list.adapter as NotificationsAdapter).currentList!![0]!!.mentionedUsers
        assertEquals(listOf("Alan"), mentioned.map { (it as CommunityFile).displayName })

        val row = list.getChildAt(0) as TextView
        (row.text as android.text.Spanned).let { it.getSpans(0, it.length, android.text.style.ClickableSpan::class.java) }.single().onClick(row)
        // Read without waiting: the span's onClick starts the profile screen before it returns.
        val opened = shadowOf(fragment.requireActivity()).nextStartedActivity
        // Class and extra are compared as one pair. contactId carries the slug "alan", not the
        // stored id "u-alan".
        assertEquals(ContactDetailsActivity::class.java.name to "alan", opened.component?.className to opened.getStringExtra("contactId"))
    }

    /**
     * The first opening loads ten notifications. After "new" is stored with the largest created
     * value, 99000, a second opening must put it on top. The second list is taken once it holds 10
     * rows, and the test then waits until the top row reads "text new".
     */
    @Test
    fun theListOpenedAgainShowsANotificationThatCameSince() {
        (1..10).forEach { put("n$it", it * 1000L) }
        openList(10)
        put("new", 99_000L)
        val (_, list) = openList(10)
        net.waitFor { idle(); texts(list).first() == "text new" }
    }

    /** A follow the socket tells of while the list is open is a row at once (other types come with the next page). */
    @Test
    fun aFollowToldOverTheSocketShowsInTheOpenList() {
        val broker = backend.StompBroker(net.backend)
        val service = Robolectric.buildService(com.quaranix.messenger.android.io.network.WebSocketService::class.java).create().get()
        // Makes bindService for the service's component hand back this service's binder, so the
        // app talks to the service built on the line above.
        shadowOf(app).setComponentNameAndServiceForBindService(android.content.ComponentName(app, service.javaClass), service.onBind(null))
        try {
            val (fragment, list) = openList(0)
            // The list's own loads of the first page (on opening, and for the empty list) replace the stored rows: both are over before the socket speaks.
            net.waitFor { idle(); net.backend.requests.count { it.path!!.contains("/notifications?page=0") } == 2 && fragment.viewModel.hasUnread.value == false }
            // Waits until the service has subscribed the user to the notification topic; a message
            // sent earlier would reach no subscriber.
            net.waitFor { idle(); broker.subscriptionsOf(net.userId).any { it.first == "/user/topic/notification" } }
            broker.notification(net.userId, mapOf("id" to "f1", "created" to 1000L, "typeName" to "user-follow", "text" to "Bob follows you", "clicked" to false))
            net.waitFor { idle(); list.adapter?.itemCount == 1 }
            assertEquals(listOf("Bob follows you"), texts(list))
        } finally {
            // Runs even when an assertion fails, so the service is always destroyed.
            service.onDestroy()
        }
    }

    @Test
    fun theScreenTheBellOpensIsTitledNotifications() {
        val (fragment, _) = openList(0)
        assertEquals("Notifications", (fragment.requireActivity() as NotificationsActivity).supportActionBar!!.title)
    }

    @Test
    fun aTappedNotificationOpensItsTarget() {
        net.backend.putNotification(net.userId, mapOf("id" to "n1", "created" to 1000L, "typeName" to "mention", "text" to "text n1",
            "clicked" to false, "url" to "https://${Backend.HOST}/home/welcome"))
        val opened = tapTheOnlyRow()
        // The url /home/welcome opens the home screen, with its last segment "welcome" as
        // senderId.
        assertEquals(HomepageActivity::class.java.name, opened.component!!.className)
        assertEquals("welcome", opened.getStringExtra("senderId"))
    }

    @Test
    fun aTappedBlogArticleNotificationOpensTheFetchedArticle() {
        // The article exists only on the fixture's backend; the notification names it only through
        // target id b1 and the name "blog-article", so tapping must fetch it.
        net.backend.blogArticles.add(mapOf("id" to "b1", "appId" to "a1", "senderId" to "p1", "title" to "Spring fair"))
        net.backend.putNotification(net.userId, mapOf("id" to "n1", "created" to 1000L, "typeName" to "comment", "text" to "text n1",
            "clicked" to false, "target" to mapOf("id" to "b1", "name" to "blog-article")))
        val opened = tapTheOnlyRow()
        assertEquals(BlogArticlesActivity::class.java.name, opened.component!!.className)
        // The title "Spring fair" can only have come from the fetch, which is why tapTheOnlyRow
        // polls for the started screen.
        assertEquals("Spring fair", (opened.getSerializableExtra("newsItem") as BlogArticle).title)
    }

    @Test
    fun aTappedBlogArticleLinkOpensTheArticle() {
        net.backend.putNotification(net.userId, mapOf("id" to "n1", "created" to 1000L, "typeName" to "comment", "text" to "text n1",
            "clicked" to false, "url" to "https://${Backend.HOST}/pages/p1/apps/blog/a1/view/b1"))
        val article = tapTheOnlyRow().getSerializableExtra("newsItem") as BlogArticle
        // No article is stored, so every field comes from the url /pages/p1/apps/blog/a1/view/b1:
        // id b1 follows "view", appId a1 follows "blog" and senderId p1 follows "pages".
        assertEquals(listOf("b1", "a1", "p1"), listOf(article.id, article.appId, article.senderId))
    }

    @Test
    fun aTappedProfileLinkOpensThatColleaguesProfile() {
        val grace = net.backend.addUser("grace", "secret")
        net.backend.putProfile(grace, mapOf("slug" to "grace-h"))
        net.backend.putNotification(net.userId, mapOf("id" to "n1", "created" to 1000L, "typeName" to "follow", "text" to "text n1",
            "clicked" to false, "url" to "https://${Backend.HOST}/profile/grace-h/activity"))
        val opened = tapTheOnlyRow()
        // contactId is the slug grace-h taken from the url /profile/grace-h/activity.
        assertEquals(ContactDetailsActivity::class.java.name to "grace-h", opened.component?.className to opened.getStringExtra("contactId"))
        val profile = Robolectric.buildActivity(ContactDetailsActivity::class.java, opened).setup().get()
        // The profile screen, started with that Intent, must resolve the slug to grace's user id.
        net.waitFor { profile.viewModel.contact.value?.id == grace }
    }

    @Test
    fun aTappedNotificationStaysReadAndTheListStopsAskingTheServer() {
        put("n1", 1000L)
        val (_, list) = openList(1)
        texts(list)
        list.getChildAt(0).performClick()
        val shown = { (list.adapter as NotificationsAdapter).currentList!![0]!!.notification.clicked }
        // Counts only requests whose path is exactly /api/notifications.
        val calls = { net.backend.requests.count { it.requestUrl?.encodedPath == "/api/notifications" } }
        net.waitFor { idle(); shown() }
        // Runs the looper ten times with 50 ms pauses, about half a second, and then counts the
        // requests.
        val settle = { repeat(10) { idle(); Thread.sleep(50) }; calls() }
        val before = settle()
        // A second settle must find the same count and the row still clicked; if the first settle
        // saw 3 requests, the second must also see 3.
        assertEquals(before to true, settle() to shown())
    }

    @Test
    fun aSwipeLoadsTheNotificationsAnewAndEndsTheSpinner() {
        put("n1", 1000L)
        val (fragment, list) = openList(1)

        // The list still shows n1 from the first load; the store now holds only n3 and n2.
        net.backend.clearNotifications(net.userId)
        put("n3", 3000L)
        put("n2", 2000L)
        val layout = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container)
        // Reads the SwipeRefreshLayout's private mListener by reflection, so that calling
        // onRefresh stands for the pull gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(layout) as SwipeRefreshLayout.OnRefreshListener
        // Set as a real pull would set it, so that the wait below sees the fragment reset it.
        layout.isRefreshing = true
        listener.onRefresh()
        net.waitFor { idle(); list.adapter?.itemCount == 2 && !layout.isRefreshing }
        // n1 is gone and n3 (3000) comes before n2 (2000).
        assertEquals(listOf("text n3", "text n2"), texts(list))
    }
}
