/*
 * Drives the homepage screens under Robolectric against the fake backend held by NetworkFixture.
 * Each test seeds senders, apps, landing pages, hero teasers or poll options on net.backend. It
 * then builds a HomepageActivity or HomeActivity, either from an intent or from the one a
 * dashboard launchpad click records, and waits in net.waitFor, mostly while idling the main
 * looper, until the RecyclerView rows appear. The fixture signs in when the test instance is
 * built, and tear-down stops it, Koin and FileProvider's cache. Poll tests share openPoll, whose
 * returned lambda re-reads the rows because they are rebound after each vote.
 */
package com.quaranix.messenger.android.feature.home

import app.widget.content.tapImageFileInput
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.base.BaseActivity
import app.di2.AppComponent2
import app.homepage.HomepageFragment
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.io.model.receive.LaunchpadLink
import com.quaranix.winside.engage.android.R
import dashboard.DashboardFragment
import dashboard.DashboardSectionClickAction
import navigation.UrlNavigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The homepage opens from the app: a home link (the dashboard's quick launchpad) opens the homepage screen on its sender,
 * a homepage app of the home feeds is a tab; both show the landing page's widgets (rich text too).
 */
@RunWith(RobolectricTestRunner::class)
class HomepageActivityTest {
    /**
     * A bare BaseActivity subclass that hosts DashboardFragment or gives UrlNavigator a context,
     * so shadowOf(host) can report which activity gets started.
     */
    class HostActivity : BaseActivity()

    /**
     * The Robolectric application, typed as CoyoApplication for its sharedPrefsStorage and its
     * component.
     */
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    /**
     * Signs in when the test instance is built, writing the session into the application's
     * shared-prefs storage before any activity exists; the token check in the rich-text test reads
     * it back from there.
     */
    private val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }

    @After
    fun stop() {
        // Stops the fake backend first, then clears the global Koin context so the next test's
        // application can start its own.
        net.stop()
        stopKoin()
        // FileProvider keeps each authority's folders (this test's storage) in a static table; the next test has its own.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    @Test
    fun aHomeLinkOpensTheHomepageWithTheLandingPagesWidgets() {
        // The sender keyed by the slug welcome points at landing page lp1; the launchpad link's
        // path ends in that same slug.
        net.backend.senders["welcome"] = mapOf("id" to "lp1", "slug" to "welcome", "displayName" to "Welcome")
        // Two widgets, a callout whose text holds a newline and an rte widget whose text is HTML;
        // the row count of 2 waited for below comes from this list.
        net.backend.putLandingPage(mapOf("id" to "lp1", "name" to "Welcome",
            "widgets" to listOf(mapOf("id" to "x1", "key" to "callout", "settings" to mapOf("text" to "Read me\nfirst")),
                mapOf("id" to "x3", "key" to "rte", "settings" to mapOf("text" to "<p>Opening hours</p>")))))
        // DashboardFragment is attached to a running host so the click action has an activity to
        // start from.
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val dashboard = DashboardFragment().also { host.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow() }

        // Invokes the click action directly for a launchpad link with a relative home path at
        // position 0, instead of tapping a view.
        DashboardSectionClickAction(dashboard, 3)(LaunchpadLink().apply { title = "Start"; url = "/home/welcome" }, 0)
        // Robolectric does not launch the started activity; nextStartedActivity only pops the
        // recorded intent, which is then fed to buildActivity.
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(HomepageActivity::class.java.name, opened.component!!.className)

        // Building from the captured intent keeps the extras the click put on it, so the new
        // screen resolves the same sender.
        val homepage = Robolectric.buildActivity(HomepageActivity::class.java, opened).setup().get()
        // A lambda, not a value: the fragment and its RecyclerView may not exist yet, so they are
        // looked up again on each poll.
        val rows = { homepage.supportFragmentManager.fragments.filterIsInstance<HomepageFragment>().singleOrNull()
            ?.view?.findViewById<RecyclerView>(R.id.homepage_recycler_view) }
        // The callout keeps its line break; the rich text shows too: the homepage serves web content to its rows.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); (rows()?.childCount ?: 0) == 2 }
        // trim() drops padding around the text while keeping the inner newline the assertion
        // checks.
        assertEquals("Read me\nfirst", rows()!!.getChildAt(0).findViewById<TextView>(R.id.text).text.toString().trim())
        // The shadow exposes the HTML last passed to loadDataWithBaseURL; contains rather than
        // equals allows any markup placed around the widget's own HTML.
        assertTrue(shadowOf(rows()!!.getChildAt(1).findViewById<android.webkit.WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("<p>Opening hours</p>"))
        // The title comes from the sender's displayName Welcome, not from the link's title Start.
        assertEquals("Welcome", homepage.supportActionBar!!.title)
    }

    /** A picture in a rich-text widget loads through the API with the user's token, its fragment kept after the token. */
    @Test
    fun aRichTextWidgetsPictureLoadsThroughTheApiWithTheUsersToken() {
        net.backend.senders["welcome"] = mapOf("id" to "lp1", "slug" to "welcome", "displayName" to "Welcome")
        // The image src uses the web images path with a size query and a #top fragment, which the
        // assertion below expects rewritten.
        net.backend.putLandingPage(mapOf("id" to "lp1", "name" to "Welcome", "widgets" to listOf(mapOf("id" to "x3", "key" to "rte",
            "settings" to mapOf("text" to "<p>Map</p><img class=\"fr-fic\" src=\"https://localhost/web/images/i1?size=m#top\">")))))
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val dashboard = DashboardFragment().also { host.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow() }
        DashboardSectionClickAction(dashboard, 3)(LaunchpadLink().apply { title = "Start"; url = "/home/welcome" }, 0)
        val homepage = Robolectric.buildActivity(HomepageActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val rows = { homepage.supportFragmentManager.fragments.filterIsInstance<HomepageFragment>().singleOrNull()
            ?.view?.findViewById<RecyclerView>(R.id.homepage_recycler_view) }
        // One rte widget gives exactly one row.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); (rows()?.childCount ?: 0) == 1 }

        val html = shadowOf(rows()!!.getChildAt(0).findViewById<android.webkit.WebView>(R.id.webView)).lastLoadDataWithBaseURL.data
        // The token that signIn stored; asserting it is non-empty first means the expected src
        // really carries a token value.
        val token = app.sharedPrefsStorage.getAccessToken()
        assertTrue(token.isNotEmpty())
        // Expected rewrite: web/images becomes api/images, access_token is appended to the
        // existing size query with an ampersand, and #top stays last; html is the failure message,
        // so a mismatch prints the whole page.
        assertTrue(html, html.contains("<img class=\"fr-fic\" src=\"https://localhost/api/images/i1?size=m&access_token=$token#top\">"))
    }

    @Test
    fun aHomepageAppOfTheHomeFeedsIsATabShowingItsLandingPageUnderItsName() {
        // An app entry with key homepage and the homepage flag set becomes a HomeActivity tab, and
        // its displayName is what the toolbar shows.
        net.backend.apps.add(mapOf("id" to "lp2", "key" to "homepage", "displayName" to "Start", "active" to true, "homepage" to true))
        net.backend.putLandingPage(mapOf("id" to "lp2", "name" to "Start",
            "widgets" to listOf(mapOf("id" to "x2", "key" to "callout", "settings" to mapOf("text" to "Hello all")))))
        // HomeActivity starts without extras; lp2 is reached only through the app entry seeded
        // above.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

        val rows = { home.findViewById<RecyclerView>(R.id.homepage_recycler_view) }
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); (rows()?.childCount ?: 0) == 1 }
        // No null check on rows() here because waitFor has already seen one child.
        assertEquals("Hello all", rows().getChildAt(0).findViewById<TextView>(R.id.text).text.toString().trim())
        // HomeActivity's title is read from its toolbar binding, not from the support action bar
        // that the HomepageActivity tests use.
        assertEquals("Start", home.toolbarBinding.titleText.text.toString())
    }

    /** A colleague's, a video's and a wiki article's widget show what the server sends as their content, and open it. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1200dp")
    fun aLandingPagesColleagueVideoAndWikiArticleWidgetsShowTheirContent() {
        // The h1200dp qualifier gives a tall screen so all three widgets are laid out at once;
        // RecyclerView creates child views only for rows that fit.
        net.backend.apps.add(mapOf("id" to "lp3", "key" to "homepage", "displayName" to "Start", "active" to true, "homepage" to true))
        // Each widget carries a content map as the server would send it, and the views are checked
        // against content fields, not settings.
        net.backend.putLandingPage(mapOf("id" to "lp3", "name" to "Start", "widgets" to listOf(
            mapOf("id" to "u", "key" to "userprofile", "settings" to mapOf("showDetails" to true),
                "content" to mapOf("userId" to "u7", "name" to "Grace Hopper", "email" to "grace@intranet.example")),
            mapOf("id" to "v", "key" to "video", "settings" to mapOf("_url" to "https://v.example/a.mp4"), "content" to mapOf("thumbnailImageUrl" to "https://v.example/a.jpg")),
            mapOf("id" to "w", "key" to "wikiarticle", "settings" to emptyMap<String, Any>(),
                "content" to mapOf("id" to "a1", "title" to "Setup", "url" to "https://intranet.example/wiki/a1", "senderName" to "Ada")))))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

        val rows = { home.findViewById<RecyclerView>(R.id.homepage_recycler_view) }
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); (rows()?.childCount ?: 0) == 3 }
        // Destructures the first three child views, in widget order.
        val (profile, video, wiki) = (0..2).map { rows().getChildAt(it) }
        assertEquals("Grace Hopper", profile.findViewById<TextView>(R.id.name).text.toString())
        assertEquals("grace@intranet.example", profile.findViewById<TextView>(R.id.email).text.toString())
        // Clicking the profile row starts an activity whose contactId extra is the content's
        // userId.
        profile.performClick()
        assertEquals("u7", shadowOf(home).nextStartedActivity.getStringExtra("contactId"))
        // The preview takes the screen's width at 16:9.
        assertTrue(video.findViewById<android.view.View>(R.id.videoThumbnail).layoutParams.height > 0)
        assertEquals(listOf("Setup", "Ada"), listOf(R.id.articleTitle, R.id.wikiAuthorName).map { wiki.findViewById<TextView>(it).text.toString() })
        // The click goes to the row's contentContainer, not the row itself; the started intent's
        // data is the article's url.
        wiki.findViewById<android.view.View>(R.id.contentContainer).performClick()
        assertEquals("https://intranet.example/wiki/a1", shadowOf(home).nextStartedActivity.dataString)
    }

    /** After a sign-out the next session's homepage tab shows the landing page as the server has it now, not as the ended session loaded it. */
    @Test
    fun aSignInAfterASignOutShowsTheLandingPageAsTheServerHasItNow() {
        // The same app entry serves both sessions; only the landing page's text changes between
        // them.
        net.backend.apps.add(mapOf("id" to "lp2", "key" to "homepage", "displayName" to "Start", "active" to true, "homepage" to true))
        // Replaces lp2 on the backend with a single callout of the given text.
        val page = { text: String -> net.backend.putLandingPage(mapOf("id" to "lp2", "name" to "Start",
            "widgets" to listOf(mapOf("id" to "x2", "key" to "callout", "settings" to mapOf("text" to text))))) }
        // Null-safe at every step so it can be polled before the list or its first row exists.
        val rowText = { home: HomeActivity -> home.findViewById<RecyclerView>(R.id.homepage_recycler_view)?.getChildAt(0)
            ?.findViewById<TextView>(R.id.text)?.text?.toString()?.trim() }
        page("Hello ada")
        val first = Robolectric.buildActivity(HomeActivity::class.java).setup()
        net.waitFor { rowText(first.get()) == "Hello ada" }
        // Runs the first screen through pause, stop and destroy before the logout.
        first.pause().stop().destroy()
        // Logout runs on its own thread and is joined, so it has finished before the page is
        // changed and the user signs in again.
        kotlin.concurrent.thread { AppComponent2.createLogoutUseCase(app.component as AppComponent2).logout() }.join()

        page("Hello everyone")
        net.signIn(app.sharedPrefsStorage)
        val next = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Waits for any text and only then asserts the new one, so stale text from the first
        // session fails the assertion instead of timing out.
        net.waitFor { rowText(next) != null }
        assertEquals("Hello everyone", rowText(next))
    }

    /**
     * Opens the "welcome" homepage with the poll p1 "Lunch?", whose one answer a1 "Pizza" has [votes] votes, the user's among
     * them when [voted]; gives the answer's row, once shown.
     */
    private fun openPollHomepage(voted: Boolean, votes: Int): () -> android.view.View? {
        // Poll settings with showResults, plus a single answer a1 whose votes and selected fields
        // come from the parameters.
        val rows = openPoll(mapOf("title" to "Lunch?", "showResults" to true), listOf(mapOf("id" to "a1", "text" to "Pizza", "votes" to votes, "selected" to voted)))
        // Only the first answer row, or null while the answer list is not yet shown.
        return { rows().firstOrNull() }
    }

    /** Opens the "welcome" homepage with the poll p1 of [settings] and [answers] (their votes its total); gives the answer rows shown. */
    private fun openPoll(settings: Map<String, Any?>, answers: List<Map<String, Any?>>): () -> List<android.view.View> {
        // The same sender as the other homepage tests, so the intent below can name it by slug.
        net.backend.senders["welcome"] = mapOf("id" to "lp1", "slug" to "welcome", "displayName" to "Welcome")
        // Makes sure the backend has an option table for p1, leaving in place any votes a test put
        // there before calling.
        net.backend.widgetOptions.getOrPut("p1") { mutableMapOf() }
        // totalVotes is the sum of the answers' votes, so each answer map must hold an Int under
        // votes or the cast throws.
        net.backend.putLandingPage(mapOf("id" to "lp1", "name" to "Welcome", "widgets" to listOf(mapOf("id" to "p1", "key" to "poll",
            "settings" to settings, "content" to mapOf("totalVotes" to answers.sumOf { it["votes"] as Int }, "answers" to answers)))))
        // Opens HomepageActivity directly with the senderId extra set to the slug, skipping the
        // dashboard.
        val homepage = Robolectric.buildActivity(HomepageActivity::class.java, Intent(app, HomepageActivity::class.java).putExtra("senderId", "welcome")).setup().get()
        // Gives an empty list while answerList is absent, so callers can poll on its size.
        return { homepage.findViewById<RecyclerView>(R.id.answerList)?.let { list -> (0 until list.childCount).map(list::getChildAt) }.orEmpty() }
    }

    /**
     * Answers whose id doubles as their text, each unselected with no votes; answers("a", "b")
     * gives two rows that both count 0.
     */
    private fun answers(vararg ids: String) = ids.map { mapOf("id" to it, "text" to it, "votes" to 0, "selected" to false) }
    private fun android.view.View.box() = findViewById<android.widget.CheckBox>(R.id.checkBox)
    /**
     * The vote counter as shown text, for example "1".
     */
    private fun android.view.View.count() = findViewById<TextView>(R.id.voteCount).text.toString()

    @Test
    fun aPollVoteOnTheHomepageIsSentAndItsCountShowsTheVote() {
        // Starts from 2 votes without the user's, so a single tick should show 3.
        val answer = openPollHomepage(voted = false, votes = 2)
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); answer() != null }

        answer()!!.findViewById<android.widget.CheckBox>(R.id.checkBox).performClick()
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); answer()?.findViewById<TextView>(R.id.voteCount)?.text?.toString() == "3" }
        // The backend keeps votes per widget, then per user id, then per answer id, and a tick
        // records true for a1.
        assertEquals(true, net.backend.widgetOptions["p1"]!![net.userId]!!["a1"])
    }

    /** A poll of one answer counts a colleague's vote without ticking it as the reader's, and her second choice moves her vote. */
    @Test
    fun aOneAnswerPollCountsAColleaguesVoteAsHisAndMovesTheReadersOwn() {
        // A second user votes for answer a through a direct API call before the page opens.
        net.backend.addUser("bob", "secret")
        net.backend.widgetOptions["p1"] = mutableMapOf()
        // The PUT for the second user must answer HTTP 200, or the counts below start from the
        // wrong base.
        assertEquals(200, net.callAs("bob", "PUT", "widgets/p1/options/a", "{\"enabled\":true}"))
        val rows = openPoll(mapOf("title" to "Lunch?", "showResults" to true, "maxVotes" to 1), answers("a", "b"))
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); rows().size == 2 }
        // Each pair is (checked, count): a holds only the colleague's vote, so it counts 1 without
        // being checked, and b counts 0.
        assertEquals(listOf(false to "1", false to "0"), rows().map { it.box().isChecked to it.count() })

        // Ticking a adds the reader's vote, so its count goes from 1 to 2.
        rows()[0].box().performClick()
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); rows().size == 2 && rows()[0].count() == "2" }
        // With maxVotes 1, ticking b moves the reader's vote: a drops back to 1, b rises to 1, and
        // only b is checked.
        rows()[1].box().performClick()
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); rows().size == 2 && rows()[1].count() == "1" }
        assertEquals(listOf(false to "1", true to "1"), rows().map { it.box().isChecked to it.count() })
    }

    /** A poll of two answers takes no third once the reader has given both. */
    @Test
    fun aTwoAnswerPollTakesNoThirdOnceBothAreGiven() {
        // Three answers with maxVotes 2.
        val rows = openPoll(mapOf("title" to "Lunch?", "showResults" to true, "maxVotes" to 2), answers("a", "b", "c"))
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); rows().size == 3 }
        // Before any vote, every box is enabled.
        assertEquals(listOf(true, true, true), rows().map { it.box().isEnabled })

        rows()[0].box().performClick()
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); rows().size == 3 && rows()[0].count() == "1" }
        rows()[1].box().performClick()
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); rows().size == 3 && rows()[1].count() == "1" }
        // After two votes the unticked third box is disabled, while the two ticked boxes stay
        // enabled so they can be taken back.
        assertEquals(listOf(true, true, false), rows().map { it.box().isEnabled })
    }

    /** A bar holds its answer's votes out of the poll's: 150 of 200 fills three quarters, past the bar's first 100. */
    @Test
    fun aPollAnswerWithMoreThanAHundredVotesFillsItsShareOfTheBar() {
        net.backend.senders["welcome"] = mapOf("id" to "lp1", "slug" to "welcome", "displayName" to "Welcome")
        net.backend.putLandingPage(mapOf("id" to "lp1", "name" to "Welcome", "widgets" to listOf(mapOf("id" to "p1", "key" to "poll",
            "settings" to mapOf("title" to "Lunch?", "showResults" to true),
            "content" to mapOf("totalVotes" to 200, "answers" to listOf(mapOf("id" to "a1", "text" to "Pizza", "votes" to 150, "selected" to false)))))))
        val homepage = Robolectric.buildActivity(HomepageActivity::class.java, Intent(app, HomepageActivity::class.java).putExtra("senderId", "welcome")).setup().get()
        // The progress bar of the first answer row, or null until that row is shown.
        val bar = { homepage.findViewById<RecyclerView>(R.id.answerList)?.getChildAt(0)?.findViewById<android.widget.ProgressBar>(R.id.progressBar) }
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); bar() != null }

        // The bar's max follows the poll's totalVotes of 200 instead of a fixed 100, and its
        // progress the answer's 150.
        assertEquals(200, bar()!!.max)
        assertEquals(150, bar()!!.progress)
    }

    /** A closed, anonymous poll says so in its badges. */
    @Test
    fun aClosedAnonymousPollShowsItsBadgesWithTheirText() {
        net.backend.senders["welcome"] = mapOf("id" to "lp1", "slug" to "welcome", "displayName" to "Welcome")
        // No content map here: the badges depend only on the closed and anonymous settings.
        net.backend.putLandingPage(mapOf("id" to "lp1", "name" to "Welcome", "widgets" to listOf(mapOf("id" to "p1", "key" to "poll",
            "settings" to mapOf("title" to "Lunch?", "closed" to true, "anonymous" to true)))))
        val homepage = Robolectric.buildActivity(HomepageActivity::class.java, Intent(app, HomepageActivity::class.java).putExtra("senderId", "welcome")).setup().get()
        // Counts only badges that exist and are shown, in the order closed then anonymous, which
        // matches the expected list.
        val badges = { listOf(R.id.pollClosed, R.id.anonymous).mapNotNull { homepage.findViewById<TextView>(it)?.takeIf(TextView::isShown)?.text?.toString() } }
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); badges().size == 2 }

        assertEquals(listOf("Closed", "Anonymous"), badges())
    }

    /** A vote on a poll down the page keeps the page where it is: the reload brings the same hero teasers. */
    @Test
    fun aVoteOnAPollDownThePageKeepsThePollInView() {
        net.backend.senders["welcome"] = mapOf("id" to "lp1", "slug" to "welcome", "displayName" to "Welcome")
        // Hero teasers for lp1 end up in the model, and the test uses their object identity to
        // tell when the page has reloaded.
        net.backend.heroTeasers["lp1"] = mapOf("topic" to mapOf("topTeaser" to mapOf("url" to "https://top")))
        net.backend.widgetOptions["p1"] = mutableMapOf()
        // Thirty callouts followed by the poll put the poll at index 30, well below the first
        // screen.
        net.backend.putLandingPage(mapOf("id" to "lp1", "name" to "Welcome", "widgets" to (1..30).map {
            mapOf("id" to "c$it", "key" to "callout", "settings" to mapOf("text" to "Note $it")) } + mapOf("id" to "p1", "key" to "poll",
            "settings" to mapOf("title" to "Lunch?", "showResults" to true),
            "content" to mapOf("totalVotes" to 0, "answers" to listOf(mapOf("id" to "a1", "text" to "Pizza", "votes" to 0, "selected" to false))))))
        val homepage = Robolectric.buildActivity(HomepageActivity::class.java, Intent(app, HomepageActivity::class.java).putExtra("senderId", "welcome")).setup().get()
        // Fetches the HomepageViewModel scoped to the fragment, which is the instance the fragment
        // itself uses.
        val model = { homepage.supportFragmentManager.fragments.filterIsInstance<HomepageFragment>().singleOrNull()?.let {
            androidx.lifecycle.ViewModelProvider(it)[com.quaranix.messenger.android.feature.home.homepages.HomepageViewModel::class.java] } }
        val list = { homepage.findViewById<RecyclerView>(R.id.homepage_recycler_view) }
        val answer = { homepage.findViewById<RecyclerView>(R.id.answerList)?.getChildAt(0) }
        // 31 items means 30 callouts plus the poll; the teasers must be loaded so the later
        // identity check has a baseline.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); list()?.adapter?.itemCount == 31 && model()?.heroTeasers?.value != null }
        val teasers = model()!!.heroTeasers.value
        // Scrolls to the last item, the poll, so its answer row gets created.
        list().scrollToPosition(30)
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); answer() != null }

        answer()!!.findViewById<android.widget.CheckBox>(R.id.checkBox).performClick()
        // Waits until the vote is stored for this user and the model holds a different teasers
        // object (!== compares identity), which shows a reload happened.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); net.backend.widgetOptions["p1"]!![net.userId]?.get("a1") == true && model()!!.heroTeasers.value !== teasers }
        // One more idle lets the list lay out after the reload before checking that the poll row
        // is still there.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("the page went back to its top", answer() != null)
    }

    /** The server names a video widget's address "_url" (the first commit's reader of its settings). */
    @Test
    fun aTappedVideoWidgetOpensItsVideo() {
        net.backend.senders["welcome"] = mapOf("id" to "lp1", "slug" to "welcome", "displayName" to "Welcome")
        net.backend.putLandingPage(mapOf("id" to "lp1", "name" to "Welcome", "widgets" to listOf(mapOf("id" to "v1", "key" to "video",
            "settings" to mapOf("_url" to "https://videos.example/tour.mp4", "title" to "Tour")))))
        val homepage = Robolectric.buildActivity(HomepageActivity::class.java, Intent(app, HomepageActivity::class.java).putExtra("senderId", "welcome")).setup().get()
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); homepage.findViewById<android.view.View>(R.id.videoThumbnail) != null }

        // Clicking the thumbnail starts an intent whose data is the widget's _url setting.
        homepage.findViewById<android.view.View>(R.id.videoThumbnail).performClick()
        assertEquals("https://videos.example/tour.mp4", shadowOf(homepage).nextStartedActivity?.dataString)
    }

    /** Turned, a homepage with hero teasers stays where it was scrolled to: the teasers kept by its model have not changed. */
    @Test
    fun aTurnedHomepageWithHeroTeasersKeepsItsScrollPosition() {
        net.backend.senders["welcome"] = mapOf("id" to "lp1", "slug" to "welcome", "displayName" to "Welcome")
        net.backend.heroTeasers["lp1"] = mapOf("topic" to mapOf("topTeaser" to mapOf("url" to "https://top")))
        net.backend.putLandingPage(mapOf("id" to "lp1", "name" to "Welcome", "widgets" to (1..30).map {
            mapOf("id" to "c$it", "key" to "callout", "settings" to mapOf("text" to "Note $it")) }))
        val screen = Robolectric.buildActivity(HomepageActivity::class.java, Intent(app, HomepageActivity::class.java).putExtra("senderId", "welcome")).setup()
        val list = { screen.get().findViewById<RecyclerView>(R.id.homepage_recycler_view) }
        // The first visible row's position, read before and after recreation.
        val first = { (list().layoutManager as androidx.recyclerview.widget.LinearLayoutManager).findFirstVisibleItemPosition() }
        val teasers = { screen.get().supportFragmentManager.fragments.filterIsInstance<HomepageFragment>().singleOrNull()?.let {
            androidx.lifecycle.ViewModelProvider(it)[com.quaranix.messenger.android.feature.home.homepages.HomepageViewModel::class.java].heroTeasers.value } }
        // 30 callouts and no other items, with teasers already loaded.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); list()?.adapter?.itemCount == 30 && teasers() != null }
        list().scrollToPosition(20)
        // Waits until the list has actually scrolled past its first row.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); first() > 0 }
        val before = first()

        // recreate() destroys the activity and builds a new one from saved state, as a rotation
        // would; list() and teasers() go through screen.get(), so they read the new instance.
        screen.recreate()
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); list()?.adapter?.itemCount == 30 }
        shadowOf(Looper.getMainLooper()).idle()
        // The first visible position after recreation must equal the one before.
        assertEquals(before, first())
    }

    @Test
    fun aHomeLinkOfAnotherDomainOpensInTheBrowser() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // A link on another host is not opened in the app; UrlNavigator starts an ACTION_VIEW
        // intent for it.
        UrlNavigator.open(host, "https://elsewhere.example/home/welcome")
        assertEquals(Intent.ACTION_VIEW, shadowOf(host).nextStartedActivity.action)
    }

    /** Turned, the homepage keeps its sender's name as its title and shows its landing page once. */
    @Test
    fun aTurnedHomepageKeepsItsTitleAndOneLandingPage() {
        net.backend.senders["welcome"] = mapOf("id" to "lp1", "slug" to "welcome", "displayName" to "Welcome")
        // An empty widget list, because only the title and the fragment count are checked.
        net.backend.putLandingPage(mapOf("id" to "lp1", "name" to "Welcome", "widgets" to emptyList<Any>()))
        val screen = Robolectric.buildActivity(HomepageActivity::class.java, Intent(app, HomepageActivity::class.java).putExtra("senderId", "welcome")).setup()
        net.waitFor { screen.get().supportActionBar!!.title == "Welcome" }
        // recreate() returns the controller, and get() gives the new activity.
        val homepage = screen.recreate().get()
        net.waitFor { homepage.supportActionBar!!.title == "Welcome" }
        // Exactly one HomepageFragment after recreation; a restored fragment plus a freshly added
        // one would make two.
        assertEquals(1, homepage.supportFragmentManager.fragments.filterIsInstance<HomepageFragment>().size)
    }

    /** Unticking the answer the user voted for takes the vote back: the server drops it and the count goes down. */
    @Test
    fun aVoteTakenBackOnTheHomepageIsSentAndItsCountDrops() {
        // Starts from 3 votes including the user's, so the box begins checked.
        val answer = openPollHomepage(voted = true, votes = 3)
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); answer()?.findViewById<android.widget.CheckBox>(R.id.checkBox)?.isChecked == true }

        answer()!!.findViewById<android.widget.CheckBox>(R.id.checkBox).performClick()
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); answer()?.findViewById<TextView>(R.id.voteCount)?.text?.toString() == "2" }
        // The backend keeps an entry for the withdrawn vote, set to false.
        assertEquals(false, net.backend.widgetOptions["p1"]!![net.userId]!!["a1"])
    }

    /** A picture picked for a homepage plugin's file input (the page's file chooser) reaches the page's input. */
    @Test
    fun aHomepagePluginsFileInputGetsThePickedPicture() {
        net.backend.senders["welcome"] = mapOf("id" to "lp1", "slug" to "welcome", "displayName" to "Welcome")
        // A plugin widget whose content gives its id, base URL and aspect ratio; it is shown in
        // pluginWebView.
        net.backend.putLandingPage(mapOf("id" to "lp1", "name" to "Welcome", "widgets" to listOf(mapOf("id" to "x1", "key" to "plugin",
            "settings" to mapOf("issuer" to "iss1"), "content" to mapOf("pluginId" to "pl1", "baseUrl" to "https://plugins.test/weather/", "aspectRatio" to "2:1")))))
        val homepage = Robolectric.buildActivity(HomepageActivity::class.java, Intent(app, HomepageActivity::class.java).putExtra("senderId", "welcome")).setup().get()
        val web = { homepage.findViewById<android.webkit.WebView>(R.id.pluginWebView) }
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); web() != null }
        // Destructures into the chooser intent the file input started and a lambda that is read
        // later for the URIs the page received.
        val (chooser, picked) = tapImageFileInput(app, web())
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)

        // Delivers a picked content URI as the chooser's result; the looper is idled so the
        // callback reaches the page before picked() is read.
        shadowOf(homepage).receiveResult(chooser, android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.parse("content://media/picked/1")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("content://media/picked/1"), picked())
    }
}
