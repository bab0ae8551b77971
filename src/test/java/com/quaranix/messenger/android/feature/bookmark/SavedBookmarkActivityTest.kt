package com.quaranix.messenger.android.feature.bookmark

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.core.DateFormatHolder
import app.di2.AppComponent2
import app.network.NetworkFixture
import app.timeline.tracking.BookmarkListItem
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.events.EventDetailsActivity
import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Locale

/**
 * The saved bookmarks screen: the server's bookmarks are listed (a saved post's row shows its author and text, a saved event's row
 * its title, date and place), none gives the empty state, a long press removes one, a tap opens the saved event's or post's screen.
 */
@RunWith(RobolectricTestRunner::class)
class SavedBookmarkActivityTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }
    private val bookmarks = (app.component as AppComponent2).getBookmarkRepository().get()

    @After
    fun stop() {
        net.stop()
        stopKoin()
    }

    private fun SavedBookmarkActivity.rows() = binding.bookmarkList.let { list ->
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        (0 until bookmarksAdapter.itemCount).mapNotNull { (bookmarksAdapter.currentList?.get(it) as? BookmarkListItem)?.bookmark?.targetId }
    }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun savedBookmarksAreListedAndALongPressRemovesOne() {
        net.backend.addTimelineItem(mapOf("id" to "t1", "typeName" to "timeline-item", "itemType" to "post",
            "author" to mapOf("id" to "ann", "displayName" to "Ann Author"), "data" to mapOf("message" to "Words worth keeping")))
        // The timeline's bookmark button saves through this repository (POST).
        assertTrue(runBlocking { bookmarks.setBookmarked("timeline-item", "t1", true) })
        assertTrue(runBlocking { bookmarks.setBookmarked("timeline-item", "t2", true) })
        val screen = Robolectric.buildActivity(SavedBookmarkActivity::class.java).setup().get()
        net.waitFor { screen.rows().toSet() == setOf("t1", "t2") }
        // The refresh indicator stops once the load has ended (it may end just after the rows show).
        net.waitFor { !screen.binding.swipeRefreshLayout.isRefreshing }

        val list: RecyclerView = screen.binding.bookmarkList
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // The saved post's row shows who wrote it and what it says.
        val saved = list.findViewHolderForAdapterPosition(screen.rows().indexOf("t1"))!!.itemView.texts()
        assertTrue(saved.toString(), "Ann Author" in saved && "Words worth keeping" in saved)
        val first = screen.rows().first()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        net.waitFor { screen.rows() == listOf(setOf("t1", "t2").minus(first).single()) }
        assertFalse(runBlocking { bookmarks.setBookmarked("timeline-item", first, false) })
    }

    /** More bookmarks than the list's first-load hint (2) are all listed (the list's first load of 2 of 3 was refused). */
    @Test
    fun threeSavedBookmarksAreAllListed() {
        for (id in listOf("t1", "t2", "t3")) assertTrue(runBlocking { bookmarks.setBookmarked("timeline-item", id, true) })
        val screen = Robolectric.buildActivity(SavedBookmarkActivity::class.java).setup().get()
        net.waitFor { screen.rows().toSet() == setOf("t1", "t2", "t3") }
    }

    /** Bookmarks come page by page as the list reaches its end, to the last, also when the opening's first page lands late. */
    @Test
    fun serverBookmarksAreListedPageByPageToTheLast() {
        net.useApiContext(); net.signInWithCode()
        for (i in 1..45) assertTrue(runBlocking { net.api.addBookmark("timeline-item", "t$i") }.isSuccessful)
        // The first answer of page 0 is held until the page after the last is asked for (at most 4 s).
        val held = java.util.concurrent.atomic.AtomicInteger()
        net.backend.beforeAnswer = { r ->
            if (r.path!!.endsWith("bookmarks?page=0") && held.compareAndSet(0, 1)) {
                val end = System.currentTimeMillis() + 4000
                while (System.currentTimeMillis() < end && net.backend.requests.none { it.path!!.endsWith("bookmarks?page=3") }) Thread.sleep(20)
                held.set(2)
            }
        }
        val screen = Robolectric.buildActivity(SavedBookmarkActivity::class.java).setup().get()
        net.waitFor { held.get() == 2 }
        // The list is read, not laid out, while it grows (a layout of every row on each look took seconds).
        net.waitFor { screen.bookmarksAdapter.currentList?.apply { if (isNotEmpty()) loadAround(size - 1) }?.run { size == 45 && none { it == null } } == true }
        assertEquals((1..45).map { "t$it" }.toSet(), screen.rows().toSet())
    }

    @Test
    fun aSavedEventsRowShowsTheEvent() {
        net.backend.putEvent("e1", "summer", "Summer party", "2099-07-01T18:00:00Z", "2099-07-01T23:00:00Z", place = "Harbour hall")
        assertTrue(runBlocking { bookmarks.setBookmarked("event", "e1", true) })
        val screen = Robolectric.buildActivity(SavedBookmarkActivity::class.java).setup().get()
        net.waitFor { screen.rows() == listOf("e1") }

        val row = screen.binding.bookmarkList.findViewHolderForAdapterPosition(0)!!.itemView
        val shown = row.texts()
        assertTrue(shown.toString(), "Summer party" in shown && "Harbour hall" in shown &&
            DateFormatHolder.formatDate("2099-07-01T18:00:00Z", Locale.getDefault()) in shown)
    }

    /** Scrolled through, a row reused for a bookmark of the other kind shows only that bookmark's card. */
    @Test
    fun aReusedRowShowsOnlyItsOwnBookmarksCard() {
        for (i in 1..6) {
            net.backend.putEvent("e$i", "s$i", "Party $i", "2099-07-01T18:00:00Z", "2099-07-01T23:00:00Z")
            net.backend.addTimelineItem(mapOf("id" to "t$i", "typeName" to "timeline-item", "itemType" to "post",
                "author" to mapOf("id" to "ann", "displayName" to "Ann"), "data" to mapOf("message" to "Post $i")))
            assertTrue(runBlocking { bookmarks.setBookmarked("event", "e$i", true) && bookmarks.setBookmarked("timeline-item", "t$i", true) })
        }
        val screen = Robolectric.buildActivity(SavedBookmarkActivity::class.java).setup().get()
        net.waitFor { screen.bookmarksAdapter.itemCount == 12 }
        val list = screen.binding.bookmarkList
        val exact = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        repeat(12) {
            list.measure(exact(1080), exact(600)); list.layout(0, 0, 1080, 600)
            for (i in 0 until list.childCount) {
                val holder = list.getChildViewHolder(list.getChildAt(i)) as app.timeline.item.TimelineItemViewHolder
                val event = (screen.bookmarksAdapter.currentList!![holder.bindingAdapterPosition] as BookmarkListItem).bookmark.targetId!!.startsWith("e")
                assertEquals(listOf(event, !event), listOf(holder.binding.imageContainer, holder.binding.commonContainer).map { it.visibility == View.VISIBLE })
            }
            list.scrollBy(0, 300)
        }
    }

    /** Saves the target [id] of [type], taps its row on the screen and gives what the tap started. */
    private fun tapTheOnlySaved(type: String, id: String): android.content.Intent {
        assertTrue(runBlocking { bookmarks.setBookmarked(type, id, true) })
        val screen = Robolectric.buildActivity(SavedBookmarkActivity::class.java).setup().get()
        net.waitFor { screen.rows() == listOf(id) }
        screen.binding.bookmarkList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return shadowOf(screen).nextStartedActivity
    }

    @Test
    fun aTappedSavedEventOpensTheEventsScreen() {
        net.backend.putEvent("e1", "summer", "Summer party", "2099-07-01T18:00:00Z", "2099-07-01T23:00:00Z", place = "Harbour hall")
        val opened = tapTheOnlySaved("event", "e1")
        assertEquals(EventDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals("summer", opened.getStringExtra("eventIdOrSlug"))
    }

    /** A saved post with a picture shows the picture in its row, as the feed does. */
    @Test
    fun aSavedPostsRowShowsItsPicture() {
        net.putPicturePost()
        assertTrue(runBlocking { bookmarks.setBookmarked("timeline-item", "pic", true) })
        val screen = Robolectric.buildActivity(SavedBookmarkActivity::class.java).setup().get()
        val list = screen.binding.bookmarkList
        net.waitFor { screen.rows() == listOf("pic") && list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0) as app.timeline.item.TimelineItemViewHolder
        assertEquals(View.VISIBLE, row.binding.commonTimeline.body.imageGallery.visibility)
    }

    /** A saved blog article's row shows its card: title, author, summary, when it was published and its teaser picture. */
    @Test
    fun aSavedBlogArticlesRowShowsItsCard() {
        net.backend.blogArticles.add(mapOf("id" to "b1", "appId" to "a1", "senderId" to net.userId, "title" to "Spring fair", "teaser" to "All about it",
            "publishDate" to System.currentTimeMillis() - 3_600_000, "teaserImage" to mapOf("id" to "img1", "senderId" to "p1", "width" to 800, "height" to 400)))
        assertTrue(runBlocking { bookmarks.setBookmarked("blog-article", "b1", true) })
        val screen = Robolectric.buildActivity(SavedBookmarkActivity::class.java).setup().get()
        val list = screen.binding.bookmarkList
        net.waitFor { screen.rows() == listOf("b1") && list.findViewHolderForAdapterPosition(0) != null }
        val card = (list.findViewHolderForAdapterPosition(0) as app.timeline.item.TimelineItemViewHolder).binding.eventTimeline.preview
        assertEquals(listOf("Spring fair", "All about it"), listOf(card.title.text.toString(), card.summary.text.toString()))
        assertTrue(card.date.text.isNotEmpty())
        assertEquals(View.VISIBLE, card.image.visibility)
    }

    @Test
    fun aTappedSavedPostOpensThePostsDetails() {
        net.backend.addTimelineItem(mapOf("id" to "t1", "typeName" to "timeline-item", "itemType" to "post",
            "author" to mapOf("id" to "ann", "displayName" to "Ann Author"), "data" to mapOf("message" to "Words worth keeping")))
        val opened = tapTheOnlySaved("timeline-item", "t1")
        assertEquals(TimelineDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals("t1", opened.getStringExtra("timelineItemId"))
    }

    /** A pull to refresh lists a bookmark saved elsewhere (on the server only) and its indicator stops. */
    @Test
    fun aPullToRefreshListsABookmarkSavedElsewhereAndStops() {
        val screen = Robolectric.buildActivity(SavedBookmarkActivity::class.java).setup().get()
        val loads = { net.backend.requests.count { it.method == "GET" && it.path!!.contains("bookmarks") } }
        // The opening load and the empty list's own load both end first.
        net.waitFor { loads() >= 2 && !screen.binding.swipeRefreshLayout.isRefreshing }
        net.useApiContext(); net.signInWithCode()
        assertTrue(runBlocking { net.api.addBookmark("timeline-item", "t9") }.isSuccessful)

        // The pull: the layout shows its indicator and calls its listener.
        val swipe = screen.binding.swipeRefreshLayout
        swipe.isRefreshing = true
        (swipe.javaClass.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as
            androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()
        net.waitFor { screen.rows() == listOf("t9") && !swipe.isRefreshing }
    }

    @Test
    fun noSavedBookmarksGiveTheEmptyState() {
        val screen = Robolectric.buildActivity(SavedBookmarkActivity::class.java).setup().get()
        net.waitFor { screen.viewModel.emptyCount.value == 0L }
        assertFalse(screen.binding.swipeRefreshLayout.isRefreshing)
        assertEquals(0, screen.bookmarksAdapter.itemCount)
    }

    /** A link in a saved post's text opens what it names: a link to another post opens that post's details. */
    @Test
    fun aLinkInASavedPostsTextOpensWhatItNames() {
        net.backend.addTimelineItem(mapOf("id" to "t1", "typeName" to "timeline-item", "itemType" to "post",
            "author" to mapOf("id" to "ann", "displayName" to "Ann Author"),
            "data" to mapOf("message" to "See [the plan](https://${app.sharedPrefsStorage.getDomain()}/timeline/item/t9)")))
        assertTrue(runBlocking { bookmarks.setBookmarked("timeline-item", "t1", true) })
        val screen = Robolectric.buildActivity(SavedBookmarkActivity::class.java).setup().get()
        val list = screen.binding.bookmarkList
        net.waitFor { screen.rows() == listOf("t1") && list.findViewHolderForAdapterPosition(0) != null }
        val message = (list.findViewHolderForAdapterPosition(0) as app.timeline.item.TimelineItemViewHolder).binding.commonTimeline.body.message
        assertEquals("See the plan", message.text.toString().trim())
        (message.text as android.text.Spanned).getSpans(0, message.text.length, android.text.style.ClickableSpan::class.java).single().onClick(message)
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(TimelineDetailsActivity::class.java.name, opened.component?.className)
        assertEquals("t9", opened.getStringExtra("timelineItemId"))
    }
}
