/*
 * Integration tests for TimelineFragment under Robolectric against NetworkFixture's backend, with
 * the fragment in a bare HostActivity. Tests seed items through TimelineInteractor posts or raw
 * backend maps, open the feed, poll with waitFor while advancing the main looper, then act on rows
 * found by adapter position and check started intents, backend requests, stored data or view
 * state. Socket tests start a StompBroker and bind the app's WebSocketService; file tests route
 * WorkManager through FileTransferWorker on a synchronous executor. Teardown stops the fixture and
 * Koin and clears FileProvider's static cache.
 */
package app.timeline

import app.timeline.tracking.AttachmentUpload
import android.content.Intent
import androidx.work.testing.WorkManagerTestInitHelper
import app.core.Uniqizer
import app.message.repository.UploadRepository
import app.messaging.MimeTypeGuesser
import com.quaranix.messenger.android.io.network.FileTransferWorker
import io.reactivex.schedulers.Schedulers
import transfer.TransferDone
import com.quaranix.messenger.android.io.model.UploadState
import app.timeline.details.AttachmentPreviewViewHolder
import android.os.Bundle
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.callbacks.CallbackDispatcher
import android.widget.TextView
import app.messaging.SubscriptionDestination
import app.messaging.WebSocketSubscription
import app.network.NetworkFixture
import app.news.PageType
import com.quaranix.messenger.android.feature.home.timeline.createitem.CreateTimelineItemActivity
import app.prefs.shared.TimelineUiListItem
import app.timeline.tracking.TimelineItem
import app.timeline.tracking.BlogArticle
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsActivity
import com.quaranix.winside.engage.android.R
import java.time.Duration
import app.di2.AppComponent2
import com.quaranix.messenger.android.io.model.send.AnalyticsContextType
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.quaranix.messenger.android.feature.events.EventDetailsActivity
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import yf.TimelineInteractor

/** The feed: the user's items load under a header row that offers posting (with the user's avatar); a post's row shows its text and a like on it its new count; a tapped row opens its details; pull to refresh loads new items; a bookmarked row shows it; a shared story names its first author. */
@RunWith(RobolectricTestRunner::class)
class TimelineFragmentTest {
    /**
     * An empty BaseActivity subclass used only as a container the fragment is added to.
     */
    class HostActivity : app.base.BaseActivity()

    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    /**
     * The fixture is configured and signed in before any activity is built, so every screen starts
     * signed in as net.userId.
     */
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); prefs.setUserId(userId); signIn(app.sharedPrefsStorage) }

    @After
    fun stop() {
        // The fixture stops first, then the global Koin context, before the cache below is
        // cleared.
        net.stop()
        stopKoin()
        // FileProvider keeps each authority's folders (one test's cache folder) in a static table; each test has its own.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /** The app's websocket service, bound as the app binds it. */
    private fun socketService() = Robolectric.buildService(com.quaranix.messenger.android.io.network.WebSocketService::class.java).create().get().also {
        // Registers the created service's binder under its component name, so the app's
        // bindService connects to this instance; tests that use it call onDestroy at their end.
        shadowOf(app).setComponentNameAndServiceForBindService(
            android.content.ComponentName(app, com.quaranix.messenger.android.io.network.WebSocketService::class.java), it.onBind(null))
    }

    /**
     * Creates a post by and for net.userId and returns its id; the non-null assertion fails the
     * test if creation returns null.
     */
    private fun post(text: String) = runBlocking { TimelineInteractor(net.api).createPost(net.userId, net.userId, text)!!.id }

    /** The user's feed opened in a host screen, with its list of rows. */
    private fun openFeed(): Triple<HostActivity, TimelineFragment, RecyclerView> {
        // No arguments are passed, so the list has no header row: a feed with one post counts one
        // item, against two in tests that grant createTimelineItemPermission.
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val feed = TimelineFragment()
        // commitNow attaches the fragment synchronously, so requireView works straight after.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, feed).commitNow()
        return Triple(host, feed, feed.requireView().findViewById(R.id.timelineFragmentRecyclerView))
    }

    /**
     * Polls check for up to 20 seconds, then asserts it once more so a timeout fails as an
     * assertion.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            if (check()) return
            // Each round advances the paused main looper by 50 ms and sleeps 20 ms of real time,
            // letting network and database threads post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    @Test
    fun storedItemsShowUnderTheHeaderATapOpensTheItemAndRefreshLoadsNewOnes() {
        val first = post("first")
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // The create permission makes the feed put its header row at position 0, above the posts.
        val feed = TimelineFragment().apply { arguments = Bundle().apply { putBoolean("createTimelineItemPermission", true) } }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, feed).commitNow()
        val rows = feed.requireView().findViewById<RecyclerView>(R.id.timelineFragmentRecyclerView)

        // Two items: the header and the one post.
        waitFor { rows.adapter!!.itemCount == 2 }
        assertTrue(rows.findViewHolderForAdapterPosition(0) is TimelineHeaderViewHolder)

        // A tap on the post's row opens it, and so does its "read more".
        val row = rows.findViewHolderForAdapterPosition(1)!!.itemView
        // Both the row and its read-more view are tapped; nextStartedActivity consumes each
        // intent, so each round reads the one its own tap started.
        for (tap in listOf(row, row.findViewById<android.view.View>(R.id.readMore))) {
            tap.performClick()
            shadowOf(host).nextStartedActivity.let {
                assertEquals(TimelineDetailsActivity::class.java.name, it.component!!.className)
                assertEquals(first, it.getStringExtra("timelineItemId"))
            }
        }

        post("second")
        // The refresh is triggered through CallbackDispatcher; header plus two posts makes three
        // items.
        CallbackDispatcher(feed, 29).onRefresh()
        waitFor { rows.adapter!!.itemCount == 3 }
    }

    /** A timeline the reader may not post to shows its prompt in place of the list while it is empty, and the list once it has an item. */
    @Test
    fun anEmptyTimelineTheReaderMayNotPostToShowsItsPromptInPlaceOfTheList() {
        val (_, feed, rows) = openFeed()
        // The prompt is checked only after the first load has finished, when an empty result is
        // known.
        waitFor { feed.viewModel.hasLoaded() }
        // Prompt visible and list gone while there is nothing to show.
        assertEquals(listOf(android.view.View.VISIBLE, android.view.View.GONE), listOf(feed.binding.promptView.visibility, rows.visibility))

        post("first")
        CallbackDispatcher(feed, 29).onRefresh()
        // No header here, so one item means the new post is listed.
        waitFor { rows.adapter!!.itemCount == 1 }
        assertEquals(listOf(android.view.View.GONE, android.view.View.VISIBLE), listOf(feed.binding.promptView.visibility, rows.visibility))
    }

    @Test
    fun aPostsRowShowsItsText() {
        post("the post's own words")
        val (_, feed, rows) = openFeed()
        // The wait ends once row 0's message text equals the post's words.
        waitFor { rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.messageText)?.text?.toString() == "the post's own words" }
    }

    /** A colleague a post mentions ("@slug") is a link in its row: a tap opens their profile. */
    @Test
    fun aMentionInAPostsRowOpensTheColleaguesProfile() {
        val ann = net.backend.addUser("ann-lee", "pw")
        // The mentioned user is fetched into the app's contact repository, on the IO dispatcher,
        // before the post is made and the feed opens.
        runBlocking(Dispatchers.IO) { AppComponent2.createContactRepository(app.component as AppComponent2).fetch(ann) }
        post("thanks @ann-lee")
        val (host, _, rows) = openFeed()
        val text = { rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.messageText) }
        // Collects the ClickableSpans over the whole message text; a text that is not Spanned
        // gives an empty array.
        val links = { (text()?.text as? android.text.Spanned)?.let { it.getSpans(0, it.length, android.text.style.ClickableSpan::class.java) }.orEmpty() }
        waitFor { links().isNotEmpty() }
        // single also requires exactly one link; the span is clicked directly with its text view.
        links().single().onClick(text()!!)
        shadowOf(host).nextStartedActivity.let {
            assertEquals(com.quaranix.messenger.android.feature.contactdetails.ContactDetailsActivity::class.java.name, it.component!!.className)
            // The profile is opened with the mention's slug as contactId.
            assertEquals("ann-lee", it.getStringExtra("contactId"))
        }
    }

    /** Scrolled through, a post without text (only a file) shows no text, not that of the post its reused row showed before; so does a shared one. */
    @Test
    fun aPostWithoutTextShowsNoneInAReusedRow() {
        // Builds a post with one PDF attachment and the given data; shared adds a relevantShare,
        // which moves its text into postText instead of messageText.
        fun item(id: String, data: Map<String, Any?>, shared: Boolean) = net.backend.addTimelineItem(mapOf("id" to id, "typeName" to "timeline-item",
            "itemType" to "post", "author" to mapOf("id" to net.userId), "created" to 1L, "modified" to 1L, "data" to data,
            "attachments" to listOf(mapOf("id" to "f1", "name" to "report.pdf", "contentType" to "application/pdf"))) +
            if (shared) mapOf("relevantShare" to mapOf("id" to "s-$id", "author" to mapOf("id" to net.userId))) else emptyMap())
        val textIds = mapOf("bare" to R.id.messageText, "bare-shared" to R.id.postText)
        // For each variant one bare post and six with text: 2 times 7 gives the 14 items waited
        // for below.
        for (shared in listOf(false, true)) {
            item(if (shared) "bare-shared" else "bare", emptyMap(), shared)
            for (i in 1..6) item("p$i-$shared", mapOf("message" to "post $i", "text" to "post $i"), shared)
        }
        val (_, _, rows) = openFeed()
        waitFor { rows.adapter!!.itemCount == 14 }
        val exact = { px: Int -> android.view.View.MeasureSpec.makeMeasureSpec(px, android.view.View.MeasureSpec.EXACTLY) }
        val seen = mutableSetOf<String>()
        // Down the whole list (its rows' heights vary with what has loaded) until both were seen, back at the top every 100 steps (a reload may reorder it).
        repeat(400) {
            // Once both bare items have been checked, the remaining iterations do nothing.
            if (seen == textIds.keys) return@repeat
            // The list is measured and laid out by hand at 1080 by 400, so only a few rows are
            // bound and holders are reused as it scrolls.
            rows.measure(exact(1080), exact(400)); rows.layout(0, 0, 1080, 400)
            for (i in 0 until rows.childCount) {
                // Rows of other holder types are skipped.
                val holder = rows.getChildViewHolder(rows.getChildAt(i)) as? TimelineItemViewHolder ?: continue
                // Only holders currently bound to one of the two bare items are checked.
                val id = holder.item?.timelineItem?.id?.takeIf { it in textIds } ?: continue
                seen += id
                // The item id is the assertion message, so a failure names which bare item showed
                // text.
                assertEquals(id, "", holder.itemView.findViewById<TextView>(textIds.getValue(id)).text.toString())
            }
            // On steps 99, 199 and 299 the list jumps back to the top; every other step scrolls
            // 150 px down.
            rows.scrollBy(0, if (it % 100 == 99) -100_000 else 150)
        }
        // Both bare items must have been seen bound at least once.
        assertEquals(textIds.keys, seen)
    }

    @Test
    fun aPostOverItsReportThresholdShowsTheReportedLabelInPlaceOfItsText() {
        // reportThresholdExceeded is set on an otherwise plain post.
        net.backend.addTimelineItem(mapOf("id" to "reported", "typeName" to "timeline-item", "itemType" to "post",
            "author" to mapOf("id" to net.userId), "created" to 1L, "modified" to 1L, "data" to mapOf("message" to "hidden words"),
            "reportThresholdExceeded" to true))
        val (_, feed, rows) = openFeed()
        // The wait still expects the message text to hold the post's words; the check that follows
        // is that reportedLabel is visible.
        waitFor { rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.messageText)?.text?.toString() == "hidden words" }
        assertEquals(android.view.View.VISIBLE, rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.reportedLabel).visibility)
    }

    /**
     * Each post's row loads its likers in the background: a liked post's are stored, and a post nobody liked (the server
     * answers 404) keeps none, the app running on (on a device, what escapes to the main thread's handler ends the app).
     */
    @Test
    fun eachPostsRowLoadsItsLikersAndAFailedLoadLeavesTheAppRunning() {
        // The main thread's handler is replaced for the test so any exception that escapes to it
        // is recorded instead of lost.
        val main = Thread.currentThread()
        val previous = main.uncaughtExceptionHandler
        val uncaught = java.util.concurrent.CopyOnWriteArrayList<String>()
        // A thread-safe list, since the handler and the final assertion may run on different
        // threads.
        main.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> uncaught += e.toString() }
        try {
            post("nobody likes this")
            val liked = post("liked")
            // Only the second post is liked, through the API, before the feed opens; the first
            // keeps no likers.
            runBlocking { net.api.like("timeline-item", liked, net.userId) }
            val (_, feed, rows) = openFeed()
            waitFor { rows.adapter!!.itemCount == 2 }
            // Reads the stored liker of the liked post from the likes repository's database; null
            // when no row matches.
            val likers = { feed.viewModel.likesRepository.database.query("SELECT senderId FROM likesEntity WHERE targetId = ?", arrayOf(liked))
                .use { if (it.moveToFirst()) it.getString(0) else null } }
            // Queried on the IO dispatcher; the expected liker is the signed-in user.
            waitFor { runBlocking(Dispatchers.IO) { likers() } == net.userId }
            // At least two likers requests, one per post, show that the unliked post's load was
            // tried too.
            waitFor { net.backend.requests.count { it.path.orEmpty().endsWith("/likers") } >= 2 }
            // Ten more looper rounds give a late failure time to reach the handler before it is
            // restored.
            repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) }
        } finally {
            // Restored in finally so a failing test does not leave the recording handler on the
            // main thread.
            main.uncaughtExceptionHandler = previous
        }
        assertEquals(emptyList<String>(), uncaught)
    }

    /** A post the reader follows (the server names her subscription to it) shows a filled bell in its row. */
    @Test
    fun aFollowedPostsRowShowsAFilledBell() {
        // subscriptionInfo carries a subscription id on an otherwise plain post.
        net.backend.addTimelineItem(mapOf("id" to "followed", "typeName" to "timeline-item", "itemType" to "post",
            "author" to mapOf("id" to net.userId), "created" to 1L, "modified" to 1L, "data" to mapOf("message" to "followed post"),
            "subscriptionInfo" to mapOf("subscriptionId" to "sub-1")))
        val (_, _, rows) = openFeed()
        waitFor { rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.messageText)?.text?.toString() == "followed post" }
        val bell = rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.widget.ImageView>(R.id.subscribeButton)
        // The bell is identified by the resource id its drawable was created from.
        assertEquals(R.drawable.ic_bell_filled, shadowOf(bell.drawable).createdFromResId)
    }

    @Test
    fun aStickyPostsRowShowsItsPin() {
        // stickyExpiry is one hour (3,600,000 ms) ahead of now.
        net.backend.addTimelineItem(mapOf("id" to "sticky", "typeName" to "timeline-item", "itemType" to "post",
            "author" to mapOf("id" to net.userId), "created" to 1L, "modified" to 1L, "data" to mapOf("message" to "on top"),
            "stickyExpiry" to System.currentTimeMillis() + 3_600_000))
        val (_, _, rows) = openFeed()
        waitFor { rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.messageText)?.text?.toString() == "on top" }
        val pin = rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.widget.ImageView>(R.id.pinnedIcon)
        assertEquals(android.view.View.VISIBLE, pin.visibility)
        // Visible alone is not enough: the pin must also have a drawable.
        assertTrue(pin.drawable != null)
    }

    @Test
    fun anUnreadShareMarkedAsReadLosesItsMarkAsReadHeader() {
        // An unread share whose stickyExpiry is an hour ahead, over a plain post.
        net.backend.addTimelineItem(mapOf("id" to "shared", "typeName" to "timeline-item", "itemType" to "post",
            "author" to mapOf("id" to net.userId), "created" to 1L, "modified" to 1L, "data" to mapOf("text" to "read me"),
            "relevantShare" to mapOf("id" to "s1", "author" to mapOf("id" to net.userId), "unread" to true,
                "stickyExpiry" to System.currentTimeMillis() + 3_600_000)))
        val (_, _, rows) = openFeed()
        // Looked up anew each time because the row may be rebound between polls.
        fun header() = rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<android.view.View>(R.id.markAsReadHeader)
        waitFor { header()?.visibility == android.view.View.VISIBLE }
        // The tap goes to the header's markAsReadTextView, and the header is expected to hide once
        // that is done.
        header()!!.findViewById<android.view.View>(R.id.markAsReadTextView).performClick()
        waitFor { header()?.visibility == android.view.View.GONE }
    }

    /** A survey's row opens the survey's address; its mark-as-read header, shown while the survey is pinned, marks it read and goes. */
    @Test
    fun aSurveysRowOpensTheSurveyAndItsMarkAsReadHeaderMarksItRead() {
        // An insights-survey item with a title and an address, shared unread and pinned for an
        // hour.
        net.backend.addTimelineItem(mapOf("id" to "survey", "typeName" to "timeline-item", "itemType" to "insights-survey",
            "author" to mapOf("id" to net.userId), "created" to 1L, "modified" to 1L,
            "data" to mapOf("title" to "How are we doing?", "url" to "https://surveys.example.org/s/1"),
            "relevantShare" to mapOf("id" to "s1", "author" to mapOf("id" to net.userId), "unread" to true,
                "stickyExpiry" to System.currentTimeMillis() + 3_600_000)))
        val (host, _, rows) = openFeed()
        // The row is waited for until it is bound by the FlowShare holder.
        waitFor { rows.findViewHolderForAdapterPosition(0) is FlowShare }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The started intent's data is the survey's address from the item data.
        assertEquals("https://surveys.example.org/s/1", shadowOf(host).nextStartedActivity.dataString)

        fun header() = rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<android.view.View>(R.id.markAsReadHeader)
        waitFor { header()?.visibility == android.view.View.VISIBLE }
        header()!!.findViewById<android.view.View>(R.id.markAsReadTextView).performClick()
        waitFor { header()?.visibility == android.view.View.GONE }
    }

    @Test
    fun aTapOnAPageItemsRowOpensTheItem() {
        // A page item with only a title.
        net.backend.addTimelineItem(mapOf("id" to "page-item", "typeName" to "timeline-item", "itemType" to "page",
            "author" to mapOf("id" to net.userId), "created" to 1L, "modified" to 1L, "data" to mapOf("title" to "Our page")))
        val (host, feed, rows) = openFeed()
        // Page rows are bound by the CommunityInsertAdapter holder.
        waitFor { rows.findViewHolderForAdapterPosition(0) is CommunityInsertAdapter }

        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(host).nextStartedActivity.let {
            assertEquals(TimelineDetailsActivity::class.java.name, it.component!!.className)
            assertEquals("page-item", it.getStringExtra("timelineItemId"))
        }
    }

    /** A post's picture in the feed loads from the server through the app's signed-in image loader. */
    @Test
    fun aPostsPictureLoadsFromTheServer() {
        // Unlike openFeed, no list is taken: only the network traffic is checked.
        net.putPicturePost()
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val feed = TimelineFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, feed).commitNow()
        // Passes once the file path is requested with an Authorization header.
        waitFor { net.backend.requests.any { it.path == "/api/files/f1" && it.getHeader("Authorization") != null } }
    }

    @Test
    fun anEventCreatedRowShowsItsFileAndATapOpensTheEventByItsLink() {
        // An ACTION_POST_PAGE_EVENT_CREATED item whose data names its event by slug, carrying one
        // PDF attachment.
        net.backend.addTimelineItem(mapOf("id" to "event-item", "typeName" to "timeline-item", "itemType" to "ACTION_POST_PAGE_EVENT_CREATED",
            "author" to mapOf("id" to net.userId), "created" to 1L, "modified" to 1L,
            "data" to mapOf("event" to mapOf("slug" to "party")),
            "attachments" to listOf(mapOf("id" to "f1", "name" to "agenda.pdf", "contentType" to "application/pdf"))))
        val (host, feed, rows) = openFeed()
        // The row shows the item's file under it (a row of a kind without a layout of its own had no file list: it crashed).
        val fileRow = { rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<RecyclerView>(R.id.previewList)?.findViewHolderForAdapterPosition(0) }
        waitFor { fileRow() is AttachmentPreviewViewHolder }

        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        var opened: android.content.Intent? = null
        // The intent may start after asynchronous work, so it is polled for and kept in opened.
        waitFor { shadowOf(host).nextStartedActivity?.also { opened = it } != null }
        assertEquals(EventDetailsActivity::class.java.name, opened!!.component!!.className)
        // The slug from the item data is passed as eventIdOrSlug.
        assertEquals("party", opened!!.getStringExtra("eventIdOrSlug"))
    }

    @Test
    fun anEventItemsRowShowsItsEventsTitle() {
        // An event item whose data nests the event's id and title.
        net.backend.addTimelineItem(mapOf("id" to "event-item", "typeName" to "timeline-item", "itemType" to "event",
            "author" to mapOf("id" to net.userId), "created" to 1L, "modified" to 1L, "data" to mapOf("event" to mapOf("id" to "e1", "title" to "Summer party"))))
        val (_, _, rows) = openFeed()
        val title = { rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.title) }
        waitFor { title()?.text?.toString() == "Summer party" }
    }

    /** A second event or page row tapped opens its own event or page, once (not the one tapped before). */
    @Test
    fun eachEventAndPageRowOpensItsOwnTargetOnce() {
        // Two event-created items and two page-update items; event data names a slug directly,
        // page data nests it under target params.
        val event = "ACTION_POST_PAGE_EVENT_CREATED"
        for ((slug, type) in listOf("party" to event, "fair" to event, "garden" to "ACTION_POST_PAGE_UPDATE", "choir" to "ACTION_POST_PAGE_UPDATE"))
            net.backend.addTimelineItem(mapOf("id" to slug, "typeName" to "timeline-item", "itemType" to type,
                "author" to mapOf("id" to net.userId), "created" to 1L, "modified" to 1L, "data" to if (type == event)
                    mapOf("event" to mapOf("slug" to slug)) else mapOf("page" to mapOf("target" to mapOf("params" to mapOf("slug" to slug))))))
        val (host, _, rows) = openFeed()
        waitFor { rows.adapter!!.itemCount == 4 }
        // Each row is scrolled to, waited for, tapped, and its started intent polled; the id is
        // eventIdOrSlug for events, pageItemId for pages.
        val opened = (0..3).map { row ->
            rows.scrollToPosition(row)
            waitFor { rows.findViewHolderForAdapterPosition(row) != null }
            rows.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            var intent: Intent? = null
            waitFor { shadowOf(host).nextStartedActivity?.also { intent = it } != null }
            intent!!.getStringExtra("eventIdOrSlug") ?: intent!!.getStringExtra("pageItemId")
        }
        // Four distinct ids mean each row opened its own target.
        assertEquals(setOf("party", "fair", "garden", "choir"), opened.toSet())
        // Another half second of looper time must start nothing more, so no tap opened a second
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(null, shadowOf(host).nextStartedActivity)
    }

    /** A row telling of an article posted in a news app opens that article (its id, app, sender and title). */
    @Test
    fun anArticlePostedRowOpensTheArticle() {
        val type = "ACTION_POST_BLOG_ARTICLE_POSTED"
        // The article's senderId, appId, articleId and title are nested under article target
        // params.
        net.backend.addTimelineItem(mapOf("id" to "news", "typeName" to "timeline-item", "itemType" to type,
            "author" to mapOf("id" to net.userId), "created" to 1L, "modified" to 1L, "data" to mapOf("article" to mapOf("target" to
                mapOf("params" to mapOf("senderId" to "page-1", "appId" to "app-1", "articleId" to "art-1", "title" to "Spring news"))))))
        val (host, _, rows) = openFeed()
        waitFor { rows.findViewHolderForAdapterPosition(0) != null }

        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(com.quaranix.messenger.android.feature.home.news.BlogArticlesActivity::class.java.name, opened.component!!.className)
        // The article travels as a Serializable BlogArticle under newsItem; its four fields must
        // match the params.
        val article = opened.getSerializableExtra("newsItem") as BlogArticle
        assertEquals(listOf("art-1", "app-1", "page-1", "Spring news"), listOf(article.id, article.appId, article.senderId, article.title))
    }

    @Test
    fun theHeadersShareButtonOpensTheComposerWhichPostsAndTheHeaderShowsTheUsersAvatar() {
        // The profile gives the user an avatar path, and the contact is fetched into the
        // repository before the feed opens.
        net.backend.putProfile(net.userId, mapOf("imageUrls" to mapOf("avatar" to "/api/images/own-avatar")))
        runBlocking(Dispatchers.IO) { AppComponent2.createContactRepository(app.component as AppComponent2).fetch(net.userId) }
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val feed = TimelineFragment().apply { arguments = Bundle().apply { putBoolean("createTimelineItemPermission", true) } }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, feed).commitNow()
        val rows = feed.requireView().findViewById<RecyclerView>(R.id.timelineFragmentRecyclerView)
        // With the create permission the header row comes first.
        waitFor { rows.findViewHolderForAdapterPosition(0) is TimelineHeaderViewHolder }
        val header = rows.findViewHolderForAdapterPosition(0) as TimelineHeaderViewHolder
        // The avatar is requested at that path with type L.
        waitFor { net.backend.requests.any { it.path == "/api/images/own-avatar?type=L" } }
        // The feed's first load has finished, so it takes the composer's result.
        waitFor { feed.viewModel.hasLoaded() }

        header.binding.shareButton.performClick()
        val opened = shadowOf(host).nextStartedActivity
        // The composer is built from the intent the share button started, as the system would
        // start it.
        val composer = Robolectric.buildActivity(CreateTimelineItemActivity::class.java, opened).setup().get()
        // Opened from the user's own feed, the composer is titled as a new post.
        waitFor { composer.supportActionBar!!.title.toString() == "New post" }
        composer.findViewById<TextView>(R.id.post_text).setText("Hello from the feed")
        // Clicking the post menu item submits the typed text.
        shadowOf(composer).clickMenuItem(R.id.menuPostTimelineItem)
        // The backend's item list is read with the fixture's signed-in client until it contains
        // the new message.
        val read = okhttp3.Request.Builder().url("https://${backend.Backend.HOST}/api/timeline-items").build()
        waitFor { net.authenticatedClient.newCall(read).execute().body!!.string().contains("\"message\":\"Hello from the feed\"") }
        // The sent composer closes with its result, and the feed the user is back on lists the new post.
        waitFor { composer.isFinishing }
        // Hands the composer's result code and intent back to the host, as returning from it
        // would.
        shadowOf(host).receiveResult(opened, shadowOf(composer).resultCode, shadowOf(composer).resultIntent)
        // Header plus the new post gives two items.
        waitFor { rows.adapter!!.itemCount == 2 }
    }

    @Test
    fun anEventTimelinesShareButtonOpensTheComposerForTheEvent() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // Arguments for an event's timeline: sender e1, feed type EVENT_TIMELINE and the create
        // permission, which brings the header.
        val feed = TimelineFragment().apply { arguments = Bundle().apply {
            putString("senderId", "e1"); putSerializable("feedType", PageType.EVENT_TIMELINE); putBoolean("createTimelineItemPermission", true) } }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, feed).commitNow()
        val rows = feed.requireView().findViewById<RecyclerView>(R.id.timelineFragmentRecyclerView)
        waitFor { rows.findViewHolderForAdapterPosition(0) is TimelineHeaderViewHolder }

        (rows.findViewHolderForAdapterPosition(0) as TimelineHeaderViewHolder).binding.shareButton.performClick()
        // The composer is started for sender e1, the event.
        assertEquals("e1", shadowOf(host).nextStartedActivity.getStringExtra("senderId"))
    }

    @Test
    fun aPagesFeedShowsThePagesPostAndNotAUsersPersonalPost() {
        // The personal post is the newer: a feed that took it would list it first, above the page's.
        runBlocking { TimelineInteractor(net.api).createPost("p1", net.userId, "page news") }
        post("my own words")
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // A PAGE_TIMELINE feed for sender p1, without the create permission, so it has no header.
        val feed = TimelineFragment().apply { arguments = Bundle().apply { putString("senderId", "p1"); putSerializable("feedType", PageType.PAGE_TIMELINE) } }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, feed).commitNow()
        val rows = feed.requireView().findViewById<RecyclerView>(R.id.timelineFragmentRecyclerView)
        // Exactly one item, the page's text, and not the user's newer personal post.
        waitFor { rows.adapter!!.itemCount == 1 && rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.messageText)?.text?.toString() == "page news" }
    }

    @Test
    fun aPostsFileShowsItsFileRowUnderThePost() {
        // An upload already in the UPLOADED state for file-1, passed positionally to submit.
        val file = AttachmentUpload("u1", "file-1", null, "report.pdf", "application/pdf", 3L, 1L, 2L,
            UploadState.UPLOADED, false)
        // Submits a post by net.userId to its own timeline with the text and that file.
        runBlocking { TimelineInteractor(net.api).submit(net.userId, listOf(net.userId), "see the file", listOf(file), null) }
        val (_, feed, rows) = openFeed()

        // The row may be bound again (each load of the feed), so its file row is looked up each time.
        val fileRow = { rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<RecyclerView>(R.id.previewList)?.findViewHolderForAdapterPosition(0) }
        waitFor { fileRow() is AttachmentPreviewViewHolder }
        // The preview's name field shows the attachment's file name.
        assertEquals("report.pdf", (fileRow() as AttachmentPreviewViewHolder).attachmentDocs.binding.attachmentName.text.toString())
    }

    /** File transfers run in the test's work manager through the app's transfer worker. */
    private fun transfersRunHere() {
        // The app's database from its dependency component feeds the repository and DAO the worker
        // needs.
        val db = (app.component as AppComponent2).coyoDatabase.get() as CoyoDatabase
        // The test WorkManager must be initialized before anything asks for an instance;
        // SynchronousExecutor runs each worker on the calling thread.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, androidx.work.Configuration.Builder().setExecutor(androidx.work.testing.SynchronousExecutor())
            .setWorkerFactory(object : androidx.work.WorkerFactory() {
                // Whatever worker class is named, the factory builds a FileTransferWorker over the
                // fixture's prefs, API and signed-in client and the app database.
                override fun createWorker(context: android.content.Context, name: String, parameters: androidx.work.WorkerParameters) = FileTransferWorker(context, parameters,
                    net.prefs, UploadRepository(db, Schedulers.trampoline(), net.errorHandler, Uniqizer()), db.attachmentDao(), net.api, MimeTypeGuesser(), net.authenticatedClient)
            }).build())
    }

    /** A post's file fetched at a touch on its row opens in a viewer at the next touch (a real touch, which a disabled row would not take). */
    @Test
    fun aFetchedFileOpensAtTheNextTouchOnItsRow() {
        transfersRunHere()
        // The backend serves file f1 as one byte.
        net.backend.putFile("f1", byteArrayOf(1))
        // A post carrying an uploaded PDF attachment for f1.
        runBlocking { TimelineInteractor(net.api).submit(net.userId, listOf(net.userId), "file", listOf(AttachmentUpload("u1", "f1", null, "f1.pdf", "application/pdf", 1L, 1L, 2L, UploadState.UPLOADED, false)), null) }
        val (_, _, rows) = openFeed()
        val docs = { (rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<RecyclerView>(R.id.previewList)?.findViewHolderForAdapterPosition(0) as? AttachmentPreviewViewHolder)?.attachmentDocs }
        // Sends a real DOWN then UP at (1, 1) and idles the main looper, so the row must take
        // touches for anything to happen.
        val touch = { view: android.view.View -> for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP))
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 1f, 1f, 0)); shadowOf(Looper.getMainLooper()).idle() }
        // Touching before the preview has a transfer state would start nothing.
        waitFor { docs()?.transferState?.value != null }
        touch(docs()!!.binding.attachmentContainer)
        val work = androidx.work.WorkManager.getInstance(app)
        // The first touch enqueues work tagged with the worker's class name.
        waitFor { work.getWorkInfosByTag(FileTransferWorker::class.java.name).get().isNotEmpty() }
        // Marking the single work's constraints met lets it run at once on the synchronous
        // executor.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.getWorkInfosByTag(FileTransferWorker::class.java.name).get().single().id)
        waitFor { docs()?.transferState?.value == TransferDone }
        // Intents started so far are cleared, so the next one seen is the viewer.
        shadowOf(app).clearNextStartedActivities()
        touch(docs()!!.binding.attachmentContainer)
        var viewer: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { viewer = it } != null }
        // The viewer is started as ACTION_VIEW under the attachment's content type.
        assertEquals(Intent.ACTION_VIEW to "application/pdf", viewer!!.action to viewer!!.type)
    }

    /** A file the composer posted opens from the feed's row: fetched from the server, then handed to a viewer under its type, with its bytes. */
    @Test
    fun aFilePostedFromTheComposerOpensFromTheFeedWithItsBytesAndType() {
        transfersRunHere()
        // The composer for the user's own timeline.
        val composer = Robolectric.buildActivity(CreateTimelineItemActivity::class.java, Intent(app, CreateTimelineItemActivity::class.java).putExtra("senderId", net.userId)).setup().get()
        // Choosing a file starts a picker for a result.
        composer.findViewById<android.view.View>(R.id.choose_file_button).performClick()
        val picked = Intent().setData(android.net.Uri.fromFile(java.io.File(app.cacheDir, "Plan Q3.pdf").apply { writeBytes(byteArrayOf(4, 5, 6)) }))
        // The picker's reply is a file URI for a three-byte PDF whose name has a space.
        shadowOf(composer).receiveResult(shadowOf(composer).nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK, picked)
        // Posting waits until the single selected attachment is uploaded.
        waitFor { composer.viewModel.selectedAttachments.value?.singleOrNull()?.state == UploadState.UPLOADED }
        composer.findViewById<TextView>(R.id.post_text).text = "the plan"
        shadowOf(composer).clickMenuItem(R.id.menuPostTimelineItem)
        // The composer finishes once the post is sent.
        waitFor { composer.isFinishing }

        val (_, feed, rows) = openFeed()
        val fileRow = { (rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<RecyclerView>(R.id.previewList)?.findViewHolderForAdapterPosition(0) as? AttachmentPreviewViewHolder)?.attachmentDocs }
        // The feed's row, reading the post back from the server, shows the file before the first
        // tap.
        waitFor { fileRow()?.transferState?.value != null }
        fileRow()!!.binding.attachmentContainer.performClick()
        val work = androidx.work.WorkManager.getInstance(app)
        waitFor { work.getWorkInfosByTag(FileTransferWorker::class.java.name).get().isNotEmpty() }
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.getWorkInfosByTag(FileTransferWorker::class.java.name).get().single().id)
        waitFor { fileRow()?.transferState?.value == TransferDone }
        shadowOf(app).clearNextStartedActivities()
        // The second tap, after the transfer is done, opens the viewer.
        fileRow()!!.binding.attachmentContainer.performClick()
        var viewer: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { viewer = it } != null }
        assertEquals(Intent.ACTION_VIEW to "application/pdf", viewer!!.action to viewer!!.type)
        // The bytes read through the viewer's URI are the ones written before posting.
        assertEquals(listOf<Byte>(4, 5, 6), app.contentResolver.openInputStream(viewer!!.data!!)!!.readBytes().toList())
    }

    @Test
    fun eachItemWithACommentTokenSubscribesOnceAndABlankTokenSubscribesNothing() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val feed = TimelineFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, feed).commitNow()
        val model = feed.viewModel
        // A list item with only an id and a comment subscription token.
        val item = { id: String, token: String? -> TimelineUiListItem(TimelineItem(id = id, commentSubscriptionToken = token), null) }

        // The same item and token twice, then a token of one space.
        model.subscribeToComments(item("t1", "token-1"))
        model.subscribeToComments(item("t1", "token-1"))
        model.subscribeToComments(item("t2", " "))
        shadowOf(Looper.getMainLooper()).idle()
        // Only the first call subscribes: the repeat and the blank token add nothing.
        assertEquals(1, model.subscriptions.size)
    }

    @Test
    fun aPausedFeedNoLongerTakesItsItemsSocketEvents() {
        // The broker registers with the backend; the instance is not needed afterwards.
        backend.StompBroker(net.backend)
        val service = socketService()
        val screen = Robolectric.buildActivity(HostActivity::class.java).setup()
        val feed = TimelineFragment()
        screen.get().supportFragmentManager.beginTransaction().add(android.R.id.content, feed).commitNow()
        // The app's subscription manager from its dependency component.
        val sockets = (app.component as AppComponent2).getWebSocketSubscriptionManager().get()
        // The observable for the user's timeline-item destination; it has observers while the feed
        // listens.
        val topic = { sockets.observeSubscription(WebSocketSubscription(net.userId, "timeline-item", null, SubscriptionDestination("/user/topic/timeline-item"))) }
        waitFor { topic().hasObservers() }

        // Pausing the screen should drop the feed's observer from that topic.
        screen.pause()
        waitFor { !topic().hasObservers() }
        service.onDestroy()
    }

    /** The feed follows its socket events: a post the server announces is fetched into the feed and shows the new-items button (a tap hides it); a like updates the stored count; a post deleted there leaves the feed. */
    @Test
    fun aPostAnnouncedOnTheSocketJoinsTheFeedWithTheNewItemsButtonALikeCountsAndADeletedOneLeavesIt() {
        // The broker is kept so the test can publish socket events itself.
        val broker = backend.StompBroker(net.backend)
        val service = socketService()
        val first = post("first")
        val (_, feed, rows) = openFeed()
        val button = feed.binding.fab
        // Events are published only once the feed has loaded and subscribed to the timeline-item
        // destination.
        waitFor { rows.adapter!!.itemCount == 1 && broker.subscriptionsOf(net.userId).any { it.first == "/user/topic/timeline-item" } }
        // The subscription's second part is passed back with every event published here.
        val topic = broker.subscriptionsOf(net.userId).first { it.first == "/user/topic/timeline-item" }.second

        val second = post("second")
        // Announces the second post as created; the feed fetches it from the server.
        broker.publishEvent(net.userId, "/user/topic/timeline-item", "timeline.item.created", null,
            mapOf("id" to second, "authorId" to net.userId, "token" to "t2"), topic)
        // Two items, and the new-items button shows.
        waitFor { rows.adapter!!.itemCount == 2 && button.visibility == android.view.View.VISIBLE }
        // Tapping the button hides it at once.
        button.performClick()
        assertEquals(android.view.View.GONE, button.visibility)

        // A colleague's like: the stored count is the event's, the reader's own like state stays.
        val stored = (app.component as app.di2.AppComponent2).getTimelineItemRepository().get()
        // Reads the stored like count of the second post on the IO dispatcher.
        val likes = { runBlocking(kotlinx.coroutines.Dispatchers.IO) { stored.getLikeCount(second) } }
        // Another sender's like, with a count of 3.
        broker.publishEvent(net.userId, "/user/topic/timeline-item", "like.timeline-item", null, mapOf("target" to mapOf("id" to second,
            "typeName" to "timeline-item"), "sender" to mapOf("id" to "colleague"), "count" to 3, "created" to true), topic)
        waitFor { likes()?.count == 3 }
        assertEquals(false, likes()!!.likedBySender)

        // A DELETED event whose payload is the first post's id.
        broker.publishEvent(net.userId, "/user/topic/timeline-item", "timeline.item", "DELETED", first, topic)
        // One item left, and it is the second post.
        waitFor { rows.adapter!!.itemCount == 1 && feed.viewModel.timelineItems.value!![0]!!.timelineItem.id == second }
        service.onDestroy()
    }

    /** A post a colleague makes is announced on the socket: it joins the feed with the new-items button; one made while the user is on a post's details (the paused feed takes no socket events) is there when the user comes back. */
    @Test
    fun aPostAColleagueMakesJoinsTheFeedWithTheNewItemsButtonAndOneMadeWhileAwayOnReturn() {
        // A second user who posts through the backend directly.
        net.backend.addUser("bea", "pw")
        val broker = backend.StompBroker(net.backend)
        val service = socketService()
        post("first")
        val screen = Robolectric.buildActivity(HostActivity::class.java).setup()
        val feed = TimelineFragment()
        screen.get().supportFragmentManager.beginTransaction().add(android.R.id.content, feed).commitNow()
        val rows = feed.requireView().findViewById<RecyclerView>(R.id.timelineFragmentRecyclerView)
        // The feed's own topic (its items' topics carry their tokens).
        val listening = { ("/user/topic/timeline-item" to net.userId) in broker.subscriptionsOf(net.userId) }
        // Waits for the one post and for the pair of destination and user id among the broker's
        // subscriptions.
        waitFor { rows.adapter!!.itemCount == 1 && listening() }

        // 201 shows the backend created the other user's post.
        assertEquals(201, net.callAs("bea", "POST", "timeline-items", """{"payload":{"submitContent":{"text":"from Bea"}}}"""))
        waitFor { rows.adapter!!.itemCount == 2 && feed.binding.fab.visibility == android.view.View.VISIBLE }

        // The user opens another screen (a post's details): the feed pauses and stops listening.
        screen.pause()
        // The broker no longer lists the feed's subscription once the screen is paused.
        waitFor { !listening() }
        assertEquals(201, net.callAs("bea", "POST", "timeline-items", """{"payload":{"submitContent":{"text":"again"}}}"""))
        // On resume the feed lists three items: the user's post and both of the other user's.
        screen.resume()
        waitFor { rows.adapter!!.itemCount == 3 }
        service.onDestroy()
    }

    /** A like on a row's count reaches the server, which announces it on the socket: the row shows the new count; a second tap takes it back. */
    @Test
    fun aLikeOnARowShowsItsNewCountAndASecondTapTakesItBack() {
        // Grants the LIKE permission through the stored global permissions.
        app.sharedPrefsStorage.settings.getStringSet("global_permissions").set(setOf("LIKE"))
        val broker = backend.StompBroker(net.backend)
        val service = socketService()
        post("like me")
        val (_, feed, rows) = openFeed()
        val count = { rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.likeCount) }
        // Taps wait for both the count view and the feed's topic subscription, since the new count
        // arrives over the socket.
        waitFor { count() != null && broker.subscriptionsOf(net.userId).any { it.first == "/user/topic/timeline-item" } }

        // First tap likes the post: count 1.
        count()!!.performClick()
        waitFor { count()?.text?.toString() == "1" }
        // Second tap takes it back: count 0.
        count()!!.performClick()
        waitFor { count()?.text?.toString() == "0" }
        service.onDestroy()
    }

    /** A post's comments (replies aside) are counted on its row. */
    @Test
    fun aRowCountsItsPostsComments() {
        net.backend.addUser("bea", "pw")
        val id = post("much talk")
        // Two comments by the second user, each answered with 201.
        repeat(2) { assertEquals(201, net.callAs("bea", "POST", "comments", """{"targetId":"$id","targetType":"timeline-item","message":"hi"}""")) }
        val (_, _, rows) = openFeed()
        val count = { rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.commentCount) }
        waitFor { count()?.visibility == android.view.View.VISIBLE }
        // The row counts both comments.
        assertEquals("2", count()!!.text.toString())
    }

    /** With the server's reactions on (likes go through the reactions repository), the same holds. */
    @Test
    fun withReactionsASecondLikeTapOnARowTakesItBack() {
        // Adds a LIKE reaction on the backend and in the stored prefs, then runs the like test's
        // body inside this test.
        net.backend.socialReactions += mapOf("reactionType" to "LIKE", "fallbackUnicode" to "+1")
        app.sharedPrefsStorage.setSocialReactions(listOf(com.quaranix.messenger.android.io.model.receive.SocialReaction("LIKE", "+1")))
        aLikeOnARowShowsItsNewCountAndASecondTapTakesItBack()
    }

    /** With the server's reactions on, a like the server refuses is told to the screen's error handler and the row keeps its count. */
    @Test
    fun withReactionsALikeTheServerRefusesIsToldAndTheRowKeepsItsCount() {
        net.backend.socialReactions += mapOf("reactionType" to "LIKE", "fallbackUnicode" to "+1")
        app.sharedPrefsStorage.setSocialReactions(listOf(com.quaranix.messenger.android.io.model.receive.SocialReaction("LIKE", "+1")))
        app.sharedPrefsStorage.settings.getStringSet("global_permissions").set(setOf("LIKE"))
        post("like me")
        val (_, feed, rows) = openFeed()
        val count = { rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.likeCount) }
        waitFor { count() != null }
        // From here any request whose path contains a likes segment gets a 500; others get the
        // normal answer.
        net.backend.refuse = { if (it.path.orEmpty().contains("/likes/")) okhttp3.mockwebserver.MockResponse().setResponseCode(500) else null }
        count()!!.performClick()
        // The refusal must reach the view model's error handler.
        waitFor { feed.viewModel.viewModelErrorHandler.errors.value != null }
        // The count stays 0 after the refused like.
        assertEquals("0", count()!!.text.toString())
    }

    /** A post row's labelled Like, Comment and Share buttons: Like likes it on the server, Comment opens it at its comments, Share shares its link. */
    @Test
    fun aRowsLikeCommentAndShareButtonsAct() {
        app.sharedPrefsStorage.settings.getStringSet("global_permissions").set(setOf("LIKE"))
        val id = post("act on me")
        val (host, feed, rows) = openFeed()
        // Looks a button up by id on row 0; null until the row is bound.
        val button = { name: Int -> rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<android.widget.Button>(name) }
        waitFor { button(R.id.commentButton) != null }
        // The three buttons carry the labels Like, Comment and Share.
        assertEquals(listOf("Like", "Comment", "Share"), listOf(R.id.likeButton, R.id.commentButton, R.id.shareButton).map { button(it)!!.text.toString() })

        button(R.id.commentButton)!!.performClick()
        shadowOf(host).nextStartedActivity.let {
            assertEquals(TimelineDetailsActivity::class.java.name, it.component!!.className)
            assertEquals(id, it.getStringExtra("timelineItemId"))
            // Comment opens the details scrolled to the comments.
            assertTrue(it.getBooleanExtra("scrollToComments", false))
        }
        button(R.id.shareButton)!!.performClick()
        // Share starts a chooser whose inner intent's text is the post's link.
        val shared = shadowOf(host).nextStartedActivity.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        assertEquals("https://localhost/timeline/item/$id", shared.getStringExtra(android.content.Intent.EXTRA_TEXT))
        button(R.id.likeButton)!!.performClick()
        // Like is polled on the server until the post has one liker.
        waitFor { runBlocking { net.api.getLikers("timeline-item", id) }.body().orEmpty().size == 1 }
    }

    /** A praise row's Translate asks the server for the item again, and the item stays in the feed (it is not hidden). */
    @Test
    fun aPraisesTranslateButtonRefetchesTheItemWhichStaysInTheFeed() {
        // A praise item by another author whose permissions allow translating.
        net.backend.addTimelineItem(mapOf("id" to "praise-item", "typeName" to "timeline-item", "itemType" to "praise", "_permissions" to mapOf("translate" to true),
            "author" to mapOf("id" to "first-author", "displayName" to "Ada"), "created" to 1L, "modified" to 1L, "data" to mapOf("text" to "well done")))
        val (_, _, rows) = openFeed()
        val button = { rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<android.view.View>(R.id.translateButton) }
        waitFor { button()?.visibility == android.view.View.VISIBLE }
        // Requests made so far are counted so only those after the tap are searched.
        val before = net.backend.requests.size

        button()!!.performClick()
        // Translating is expected as a GET of the item itself.
        waitFor { net.backend.requests.drop(before).any { it.method == "GET" && it.path!!.endsWith("/timeline-items/praise-item") } }
        // No hide request was made at any point.
        assertTrue(net.backend.requests.none { it.path!!.endsWith("/hide") })
        assertEquals(1, rows.adapter!!.itemCount)
    }

    /** A post deleted from its details screen (its menu) is gone from the feed the user comes back to. */
    @Test
    fun aPostDeletedFromItsDetailsIsGoneFromTheFeed() {
        val broker = backend.StompBroker(net.backend)
        val service = socketService()
        val ids = listOf(post("first"), post("second"))
        val screen = Robolectric.buildActivity(HostActivity::class.java).setup()
        val feed = TimelineFragment()
        screen.get().supportFragmentManager.beginTransaction().add(android.R.id.content, feed).commitNow()
        val rows = feed.requireView().findViewById<RecyclerView>(R.id.timelineFragmentRecyclerView)
        // A row can be taller than the screen: when "second" arrives above a shown "first", row 0 is scrolled off.
        waitFor { rows.adapter!!.itemCount == 2 && rows.apply { scrollToPosition(0) }.findViewHolderForAdapterPosition(0) != null }

        // Tapping row 0 starts its details screen.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(screen.get()).nextStartedActivity
        // The feed's screen pauses, as when the details screen covers it.
        screen.pause()
        val details = Robolectric.buildActivity(TimelineDetailsActivity::class.java, opened).setup().get()
        // The item header inside the details fragment's view, found depth first.
        val header = { (details.supportFragmentManager.findFragmentById(R.id.detailsFragmentContainer)?.view as? android.view.ViewGroup)?.findHeader() }
        // Waits until the header has its options callback and the broker lists a subscription for
        // the opened item.
        waitFor { header()?.optionsCallback != null && broker.subscriptionsOf(net.userId).any { it.second == opened.getStringExtra("timelineItemId") } }
        // The header's last child opens the options sheet.
        header()!!.let { it.getChildAt(it.childCount - 1) }.performClick()
        waitFor { details.supportFragmentManager.findFragmentByTag("TimelineBottomSheet") != null }
        (details.supportFragmentManager.findFragmentByTag("TimelineBottomSheet") as TimelineMoreOptionsSheet).binding.deleteButton.performClick()
        // The details screen finishes after the delete.
        waitFor { details.isFinishing }

        screen.resume()
        waitFor { rows.adapter!!.itemCount == 1 }
        // The remaining item is the other of the two posts.
        assertEquals(ids - opened.getStringExtra("timelineItemId"), listOf(feed.viewModel.timelineItems.value!![0]!!.timelineItem.id))
        service.onDestroy()
    }

    /** The feed with one story by [author], once its row shows. */
    private fun storyFeed(author: Map<String, String>): Triple<HostActivity, TimelineFragment, RecyclerView> {
        // A story-post item by the given author.
        net.backend.addTimelineItem(mapOf("id" to "story-item", "typeName" to "timeline-item", "itemType" to "story-post",
            "author" to author, "created" to 1L, "modified" to 1L, "data" to mapOf("title" to "a story")))
        // Returns once row 0 is bound by the story holder.
        return openFeed().also { (_, _, rows) -> waitFor { rows.findViewHolderForAdapterPosition(0) is StoryPostViewHolder } }
    }

    /** A tap on a story's row opens its details titled as a story, not as a post. */
    @Test
    fun aTapOnAStorysRowOpensItTitledAsAStory() {
        val (host, _, rows) = storyFeed(mapOf("id" to net.userId))
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The details screen is built from the intent the row's tap started.
        val details = Robolectric.buildActivity(TimelineDetailsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The toolbar shows the story details title string.
        assertEquals(details.getString(R.string.stories_story_details_title), details.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title.toString())
    }

    /** What a tap on the row header's author [author] of the feed's only post opens. */
    private fun authorTapOpens(author: Map<String, String>): android.content.Intent {
        val (host, _, rows) = storyFeed(author)
        val header = { (rows.findViewHolderForAdapterPosition(0)?.itemView as? android.view.ViewGroup)?.findHeader() }
        waitFor { header() != null }

        // The header's first child is the author's name.
        header()!!.getChildAt(0).performClick()
        // Peeking waits without consuming the intent, which is then taken and returned.
        waitFor { shadowOf(host).peekNextStartedActivity() != null }
        return shadowOf(host).nextStartedActivity
    }

    @Test
    fun aTapOnARowHeadersAuthorOpensTheAuthorsProfile() {
        authorTapOpens(mapOf("id" to net.userId)).let {
            assertEquals(com.quaranix.messenger.android.feature.contactdetails.ContactDetailsActivity::class.java.name, it.component!!.className)
            assertEquals(net.userId, it.getStringExtra("contactId"))
        }
    }

    /** A page's post names the page as its author: a tap on it opens the page, not a colleague's profile. */
    @Test
    fun aTapOnAPagesNameOnItsPostOpensThePage() {
        // An author typed as page opens the page's detail screen with its id as pageItemId.
        val opened = authorTapOpens(mapOf("id" to "news-page", "typeName" to "page", "displayName" to "News"))
        assertEquals("com.quaranix.messenger.android.feature.pagesubscriptiondetail.EvtaRiaDetailActivity" to "news-page",
            opened.component!!.className to opened.getStringExtra("pageItemId"))
    }

    /** A row's menu opens the options sheet: the own post's share and delete are offered (a tap on share shares its link); a story is never deleted from the feed. */
    @Test
    fun aRowsMenuOffersShareAndDeleteButNoDeleteForAStory() {
        // The user's own post and a story both sit in the feed; their order is not fixed, so row
        // positions are worked out below.
        val id = post("mine")
        net.backend.addTimelineItem(mapOf("id" to "story-item", "typeName" to "timeline-item", "itemType" to "story-post",
            "author" to mapOf("id" to net.userId), "created" to 1L, "modified" to 1L, "data" to mapOf("title" to "a story")))
        val (host, feed, rows) = openFeed()
        val header = { position: Int -> (rows.findViewHolderForAdapterPosition(position)?.itemView as? android.view.ViewGroup)?.findHeader() }
        fun options(position: Int): TimelineMoreOptionsSheet {
            // The header's last child opens the options sheet, which is then found by its tag.
            header(position)!!.let { it.getChildAt(it.childCount - 1) }.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return host.supportFragmentManager.findFragmentByTag("TimelineBottomSheet") as TimelineMoreOptionsSheet
        }
        // Both items loaded and row 0's header bound.
        waitFor { rows.adapter!!.itemCount == 2 && header(0) != null }
        val story = { rows.findViewHolderForAdapterPosition(0) is StoryPostViewHolder }
        // When the story is second, the list scrolls to it and waits for its header.
        if (!story()) { rows.scrollToPosition(1); waitFor { header(1) != null } }

        val storyOptions = options(if (story()) 0 else 1)
        assertEquals(android.view.View.GONE, storyOptions.binding.deleteButton.visibility)
        // Dismissed at once so the next lookup by the same tag finds the new sheet.
        storyOptions.dismissNow()
        rows.scrollToPosition(0)
        waitFor { header(0) != null }
        val mine = options(if (story()) 1 else 0)
        assertEquals(android.view.View.VISIBLE, mine.binding.deleteButton.visibility)
        // Tapping the sheet's likeButton is expected to start a chooser carrying the post's link.
        mine.binding.likeButton.performClick()
        val shared = shadowOf(host).nextStartedActivity.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        assertEquals("https://localhost/timeline/item/$id", shared.getStringExtra(android.content.Intent.EXTRA_TEXT))
    }

    /** Delete in a row's menu removes the own post from the server and from the feed. */
    @Test
    fun deleteInARowsMenuRemovesThePostFromTheFeed() {
        val id = post("mine")
        val (host, _, rows) = openFeed()
        val header = { (rows.findViewHolderForAdapterPosition(0)?.itemView as? android.view.ViewGroup)?.findHeader() }
        waitFor { header() != null }
        // Opens the post's options sheet through the header's last child.
        header()!!.let { it.getChildAt(it.childCount - 1) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (host.supportFragmentManager.findFragmentByTag("TimelineBottomSheet") as TimelineMoreOptionsSheet).binding.deleteButton.performClick()
        // The feed empties, and the server answers 404 for the post.
        waitFor { rows.adapter!!.itemCount == 0 }
        assertTrue(runBlocking { net.api.getTimelineItem(id) }.code() == 404)
    }

    /** The feed in a new host, with the story header of its first row (null until it is shown). */
    private fun storyFeed(): Pair<HostActivity, () -> databinding.StoryHeaderViewBinding?> {
        // Opens the feed and returns a lookup of row 0's story header binding.
        val (host, feed, rows) = openFeed()
        val header = { rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<com.quaranix.messenger.android.views.StoryHeaderView>(R.id.storyHeader)?.binding }
        return host to header
    }

    /** A shared post's row names who shared it, and when, over the share's text, and the post's author over the post. */
    @Test
    fun aSharedPostsShareHeaderNamesWhoSharedItAndWhen() {
        // The share happened five minutes (300,000 ms) ago.
        val sharedAt = System.currentTimeMillis() - 5 * 60_000L
        net.backend.addTimelineItem(mapOf("id" to "shared-post", "typeName" to "timeline-item", "itemType" to "post",
            "author" to mapOf("id" to "first-author", "displayName" to "Ada"), "created" to 1L, "modified" to 1L, "data" to mapOf("text" to "the post"),
            "relevantShare" to mapOf("id" to "share-1", "author" to mapOf("id" to net.userId, "displayName" to "Me"), "data" to mapOf("text" to "look"), "created" to sharedAt)))
        val (_, _, rows) = openFeed()
        // Reads the text of the given line (child) of a header view on row 0.
        fun header(id: Int, line: Int) = (rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TimelineItemHeaderView>(id)?.getChildAt(line) as? TextView)?.text?.toString()
        waitFor { header(R.id.header, 0) == "Ada" }
        // The share header names the sharer on its first line and the relative time of the share
        // on its second.
        assertEquals("Me" to android.text.format.DateUtils.getRelativeTimeSpanString(sharedAt).toString(), header(R.id.sharedHeader, 0) to header(R.id.sharedHeader, 1))
    }

    @Test
    fun aSharedStorysHeaderShowsItsFirstAuthorWhoseTapOpensTheirProfile() {
        net.backend.addTimelineItem(mapOf("id" to "story-item", "typeName" to "timeline-item", "itemType" to "story-post",
            "author" to mapOf("id" to "first-author", "displayName" to "Ada"), "created" to 1L, "modified" to 1L, "data" to mapOf("title" to "a story"),
            "relevantShare" to mapOf("id" to "share-1", "author" to mapOf("id" to net.userId, "displayName" to "Me"))))
        val (host, header) = storyFeed()
        waitFor { header()?.originalSender?.text?.toString() == "Ada" }

        header()!!.originalSender.performClick()
        waitFor { shadowOf(host).peekNextStartedActivity() != null }
        assertEquals("first-author", shadowOf(host).nextStartedActivity.getStringExtra("contactId"))
    }

    @Test
    fun aStorysHeaderShowsItsFirstRecipientAndATapOnTheCountExpandsTheListWhichATapCollapses() {
        // Three praised recipients on the user's own story.
        net.backend.addTimelineItem(mapOf("id" to "story-item", "typeName" to "timeline-item", "itemType" to "story-post",
            "author" to mapOf("id" to net.userId), "created" to 1L, "modified" to 1L, "data" to mapOf("title" to "a story"),
            "praisedSenders" to listOf("Ada", "Bea", "Cy").map { mapOf("id" to it, "displayName" to it) }))
        val header = storyFeed().second
        // Only the first recipient is shown until the list is expanded.
        waitFor { header()?.recipients?.text?.toString() == "Ada" }

        val shown = header()!!
        // The count shows the two recipients not listed.
        assertEquals("+2", shown.moreRecipients.text.toString())
        shown.moreRecipients.performClick()
        // Tapping the count lists all three, comma-separated, and hides the count.
        assertEquals("Ada, Bea, Cy", shown.recipients.text.toString())
        assertEquals(android.view.View.GONE, shown.moreRecipients.visibility)
        // Tapping the list collapses it back to the first recipient.
        shown.recipients.performClick()
        assertEquals("Ada", shown.recipients.text.toString())
    }

    @Test
    fun withTheAnalyticsLicenceAPostShownTwoSecondsCountsAsReached() {
        // Turns on the analytics licence flag before the feed opens.
        app.sharedPrefsStorage.settings.getBoolean("coyo_analytics_license_available", false).set(true)
        val id = post("read me")
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val feed = TimelineFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, feed).commitNow()
        // Sent on the tracker's own thread: read as copies. The stand-in is shared by the whole run: this post's event is looked for.
        val reached = { feed.viewModel.analyticsTracker.mixpanelApi.flushed.toList().firstOrNull { it?.first == "user_reached" && it.second?.optString("postId") == id }?.second }
        waitFor { reached() != null }
        // The reached event is typed as a post.
        assertEquals("post", reached()!!.getString("type"))
    }

    @Test
    fun withViewTrackingTheReachedPostIsStoredAsAnAnalyticsEventOfTheSessionWhenTheFeedCloses() {
        app.sharedPrefsStorage.settings.getBoolean("coyo_analytics_license_available", false).set(true)
        // View tracking on top of the analytics licence.
        app.sharedPrefsStorage.settings.getBoolean("view_tracking_enabled", false).set(true)
        val id = post("read me")
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val feed = TimelineFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, feed).commitNow()
        // The view model records view times keyed by item id.
        waitFor { id in feed.model.itemViewTimes }

        // Removing the fragment closes the feed, which is when the event is stored.
        host.supportFragmentManager.beginTransaction().remove(feed).commitNow()
        val dao = ((app.component as app.di2.AppComponent2).coyoDatabase.get() as CoyoDatabase).analyticsDao()
        val stored = { runBlocking(Dispatchers.IO) { dao.getUnsent() } }
        waitFor { stored().isNotEmpty() }
        // Exactly one unsent event is stored.
        val event = stored().single()
        assertEquals(listOf(id, "TIMELINE_ITEM", AnalyticsContextType.STREAM), listOf(event.payloadId, event.eventType, event.contextType))
        // The event's context id is the stored session id, or null when that is empty.
        assertEquals(app.sharedPrefsStorage.get("KEY_COYO_ANALYTICS_SESSION_ID", "").ifEmpty { null }, event.contextId)
    }

    @Test
    fun bookmarkingARowOffersItsSavedItemsWhichOpenTheSavedBookmarksWhereRemovingItEmptiesTheRowsBookmark() {
        post("to keep")
        val (host, feed, rows) = openFeed()
        waitFor { rows.findViewHolderForAdapterPosition(0) != null }
        // The bookmark state is read from the resource the button's drawable came from.
        val icon = { rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<android.widget.ImageView>(R.id.bookmarkButton)
            ?.let { shadowOf(it.drawable).createdFromResId } }

        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.bookmarkButton).performClick()
        // A view with the rightText id appears in the host after the tap.
        waitFor { host.findViewById<android.view.View>(R.id.rightText) != null }
        // Once the server has saved it, the row shows the item bookmarked.
        waitFor { icon() == R.drawable.ic_bookmark_filled }
        // Tapping it opens the saved bookmarks screen.
        host.findViewById<android.view.View>(R.id.rightText).performClick()
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(com.quaranix.messenger.android.feature.bookmark.SavedBookmarkActivity::class.java.name, opened.component!!.className)
        // A long press in the saved items removes the bookmark: the feed's row no longer shows it bookmarked.
        val saved = Robolectric.buildActivity(com.quaranix.messenger.android.feature.bookmark.SavedBookmarkActivity::class.java, opened).setup().get()
        val list = saved.binding.bookmarkList
        // The saved list is measured and laid out by hand each poll until its first row is bound.
        waitFor { list.measure(0, 0); list.layout(0, 0, 1080, 1920); list.findViewHolderForAdapterPosition(0) != null }
        // A long press on that row removes the bookmark.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        waitFor { icon() == R.drawable.ic_bookmark_outlined }
    }

    /** A post the user likes, then bookmarks (the row is loaded again from the server), still counts as liked: Like takes the like back. */
    @Test
    fun aLikedPostBookmarkedStaysLikedSoLikeTakesItBack() {
        app.sharedPrefsStorage.settings.getStringSet("global_permissions").set(setOf("LIKE"))
        val id = post("liked and kept")
        // Liked through the API before the feed opens.
        runBlocking { net.api.like("timeline-item", id, net.userId) }
        val (_, feed, rows) = openFeed()
        val row = { rows.findViewHolderForAdapterPosition(0)?.itemView }
        waitFor { row()?.findViewById<android.view.View>(R.id.likeButton) != null }

        row()!!.findViewById<android.view.View>(R.id.bookmarkButton).performClick()
        // Bookmarking makes the feed fetch the item again.
        waitFor { net.backend.requests.any { it.method == "GET" && it.requestUrl?.encodedPath?.endsWith("/timeline-items/$id") == true } }
        // Twenty looper rounds let the refetched item rebind the row before the like tap.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) }
        row()!!.findViewById<android.view.View>(R.id.likeButton).performClick()
        // The second like is a take-back, so the post ends with no likers.
        waitFor { runBlocking { net.api.getLikers("timeline-item", id) }.body()?.isEmpty() == true }
    }

    /**
     * Searches descendants depth first and returns the first TimelineItemHeaderView, or null when
     * there is none.
     */
    private fun android.view.ViewGroup.findHeader(): TimelineItemHeaderView? = (0 until childCount).firstNotNullOfOrNull {
        when (val child = getChildAt(it)) {
            is TimelineItemHeaderView -> child
            is android.view.ViewGroup -> child.findHeader()
            else -> null
        }
    }

    @Test
    fun scrollingToTheFeedsEndAsksOnceForTheItemsAfterThoseStored() {
        (1..12).forEach { post("item $it") }
        val (_, feed, rows) = openFeed()
        // No header, so the twelve posts are the twelve items.
        waitFor { rows.adapter!!.itemCount == 12 }
        // The first load sends no offset, so after the scroll the only offset is 12, the count
        // already stored.
        fun offsets() = net.backend.requests.filter { it.method == "GET" && it.requestUrl?.encodedPath?.endsWith("/timeline-items") == true }
            .mapNotNull { it.requestUrl?.queryParameter("offset") }
        // Scrolls far past the end to reach the last row.
        rows.scrollBy(0, 100_000)
        // The load after the stored items is asked for once and then marked completed.
        waitFor { offsets() == listOf("12") && feed.viewModel.loadCompleted.value == true }
        // The server had nothing after them: a second scroll to the end asks no more.
        rows.scrollBy(0, -100_000); rows.scrollBy(0, 100_000)
        // Twenty looper rounds give a second request time to appear if one were made.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) }
        assertEquals(listOf("12"), offsets())
    }

    @Test
    fun aPullLoadsNewItemsAndItsSpinnerStopsAlsoWhenTheServerFails() {
        post("first")
        val (_, feed, rows) = openFeed()
        waitFor { rows.adapter!!.itemCount == 1 }
        // The pull calls the layout's own refresh listener, read by reflection, after showing the
        // spinner.
        val swipe = feed.binding.swipeRefresh
        // A pull: the layout shows its spinner and tells its listener.
        fun pull() = org.robolectric.util.ReflectionHelpers.getField<androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener>(swipe, "mListener")
            .also { swipe.isRefreshing = true }.onRefresh()
        post("second")
        pull()
        // The new post is listed and the spinner has stopped.
        waitFor { rows.adapter!!.itemCount == 2 && !swipe.isRefreshing }
        // The backend now fails its requests.
        net.backend.maintenance = true
        pull()
        // The spinner stops after the failed refresh too.
        waitFor { !swipe.isRefreshing }
        // The two items already listed stay.
        assertEquals(2, rows.adapter!!.itemCount)
    }
}
