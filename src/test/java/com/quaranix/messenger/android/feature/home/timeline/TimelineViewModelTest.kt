/*
 * Drives a TimelineViewModel against a NetworkFixture backend and an in-memory Room database
 * behind the TimelineItemRepository. It checks loading, manual refresh, pull-to-refresh, per-item
 * refresh, removal, like counts, liking and web-socket item events. The fixture signs in and
 * stores the user id before any repository is built. Each model() call registers its model, so
 * stop() can cancel its job, wait until the job completes and only then close the database and the
 * fixture. Posts are created directly through a TimelineInteractor on the fixture's API, so the
 * server holds them before a model loads.
 */
package com.quaranix.messenger.android.feature.home.timeline

import androidx.lifecycle.SavedStateHandle
import androidx.paging.PagedList
import androidx.room.Room
import app.core.AnalyticsTracker
import app.message.repository.ContactRepository
import app.message.repository.TimelineItemRepository
import app.messaging.WebSocketSubscriptionManager
import app.network.NetworkFixture
import app.repository.FeedRepository
import app.prefs.shared.TimelineUiListItem
import app.timeline.ItemRefreshCoroutine
import app.timeline.updateLikeCount
import app.feed.types.WebSocketEvent
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.TimelineLikeWebSocketResponse.ItemCreated
import com.quaranix.messenger.android.io.model.receive.WebSocketTimelineItemCreatedResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import app.timeline.tracking.TimelineItem
import base.FeatureManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import repository.AnalyticsEventRepository
import repository.LikeableItemRepository
import repository.SocialReactionsRepository
import services.WebSocketServiceStarter
import translations.TranslationsRepository
import yf.TimelineInteractor

@RunWith(RobolectricTestRunner::class)
class TimelineViewModelTest {
    /**
     * Sign-in comes first and the user id goes into prefs right after it, before the database and
     * repositories below are created.
     */
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); prefs.setUserId(userId) }
    private val memory = Room.inMemoryDatabaseBuilder(net.context, CoyoMemoryDatabase::class.java).build()
    /**
     * items and feeds are handed to every model, so the test reads the same store and invalidation
     * flag that the model writes.
     */
    private val items = TimelineItemRepository(Dispatchers.IO, net.api, net.errorHandler, memory.fileLikeDao())
    private val feeds = FeedRepository(net.api)

    /**
     * Every model built by model() is collected here for stop().
     */
    private val models = mutableListOf<TimelineViewModel>()

    @After
    fun stop() {
        // The models' work (the timeline's sync stores items) ends before its store closes.
        models.forEach { it.coroutineContext.job.cancel() }
        // cancel() returns at once; the database is closed only after every job reports complete.
        net.waitFor { models.all { it.coroutineContext.job.isCompleted } }
        memory.close()
        net.stop()
    }

    /**
     * The state handle defaults to empty; a senderId entry gives the model that sender's timeline,
     * as the page test below shows.
     */
    private fun model(state: SavedStateHandle = SavedStateHandle()) = TimelineViewModel(
        TimelineInteractor(net.api, items), FeatureManager(net.prefs), net.errorHandler, ContactRepository(net.api),
        AnalyticsEventRepository(), items, net.prefs, Dispatchers.IO, LikeableItemRepository(net.api),
        WebSocketSubscriptionManager(WebSocketServiceStarter()), feeds, net.context.resources,
        TranslationsRepository(net.context.resources, { emptyMap() }), state,
        AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, MixpanelAPI()), SocialReactionsRepository(net.prefs),
    ).also { models += it }

    /**
     * Posts as the signed-in user onto their own timeline and returns the server's id; the !!
     * fails the test if creation returns null.
     */
    private fun post(text: String) = runBlocking { TimelineInteractor(net.api).createPost(net.userId, net.userId, text)!!.id }

    @Test
    fun theTimelineLoadsFromTheServerAndAManualRefreshDropsWhatTheServerNoLongerLists() {
        val first = post("first")
        val second = post("second")
        val model = model()
        var shown: List<String> = emptyList()
        model.pagedTimeline.observeForever { list: PagedList<TimelineItem> -> shown = list.map { it.id } }
        // Newest first: second was posted last, so it is listed first.
        net.waitFor { shown == listOf(second, first) }

        runBlocking { net.api.hideTimelineItem(first) }
        // The flag is set by hand, so the assertion right after loadTimeline shows that a manual
        // refresh clears it before returning.
        feeds.invalidated.value = true
        model.loadTimeline(manualRefresh = true)
        assertEquals(false, feeds.invalidated.value)
        // The manual refresh also records on the backend that the user saw their timeline.
        net.waitFor { net.backend.timelineSeen.containsKey(net.userId) }
        // The hidden first item leaves the store while second stays; the store is read on IO
        // because Room refuses main-thread queries by default.
        net.waitFor { runBlocking(Dispatchers.IO) { items.getTimelineItem(first) == null && items.getTimelineItem(second) != null } }
    }

    /** An item posted to a page is on the user's timeline too: the page's timeline loading it leaves it there, so the user's next page follows on. */
    @Test
    fun anItemOfAPagesTimelineStaysOnTheUsersTimeline() {
        val id = runBlocking { TimelineInteractor(net.api).createPost("p1", net.userId, "to the page")!!.id }
        var shown: List<String> = emptyList()
        model().pagedTimeline.observeForever { list: PagedList<TimelineItem> -> shown = list.map { it.id } }
        net.waitFor { shown == listOf(id) }
        var onPage: List<String> = emptyList()
        // A second model, on page p1's timeline, loads the same item.
        model(SavedStateHandle(mapOf("senderId" to "p1"))).pagedTimeline.observeForever { list: PagedList<TimelineItem> -> onPage = list.map { it.id } }
        net.waitFor { onPage == listOf(id) }
        val timelines = runBlocking(Dispatchers.IO) {
            // Reads the raw table: the item has one row under the page's sender id and one under
            // the user's.
            memory.query("SELECT timelineSenderId FROM timelineItems ORDER BY timelineSenderId", null).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
        }
        assertEquals(listOf("p1", net.userId).sorted(), timelines)
    }

    @Test
    fun refreshingAnItemTheServerNoLongerShowsKeepsTheStoredCopyAndReportsTheError() {
        val id = post("gone soon")
        val model = model()
        net.waitFor { runBlocking(Dispatchers.IO) { items.getTimelineItem(id) } != null }
        runBlocking { net.api.hideTimelineItem(id) }
        var errors = 0
        net.errorHandler.errors.observeForever { errors++ }
        // The refresh coroutine is invoked directly, with forceRefresh, on an item the server now
        // hides.
        runBlocking { ItemRefreshCoroutine(model, TimelineItem(id = id), forceRefresh = true).invoke(this) }
        net.waitFor { errors > 0 }
        // The stored copy survives the failed refresh.
        assertFalse(runBlocking(Dispatchers.IO) { items.getTimelineItem(id) } == null)
    }

    @Test
    fun pullToRefreshStoresTheFirstPageInPlaceOfTheStoredItemsAndEnds() {
        val kept = post("kept")
        val gone = post("gone")
        val model = model()
        net.waitFor { runBlocking(Dispatchers.IO) { items.getTimelineItem(gone) } != null }
        runBlocking { net.api.hideTimelineItem(gone) }

        model.refresh()
        // refresh() has already set isRefreshing to true when it returns, so this check needs no
        // wait.
        assertEquals(true, model.isRefreshing.value)
        net.waitFor { model.isRefreshing.value == false }
        // Once refreshing ends, the hidden item is gone from the store, loading is off and the
        // item the server still lists is kept.
        assertNull(runBlocking(Dispatchers.IO) { items.getTimelineItem(gone) })
        assertEquals(false, model.isLoading.value)
        assertFalse(runBlocking(Dispatchers.IO) { items.getTimelineItem(kept) } == null)
    }

    @Test
    fun removingAnItemDeletesItOnTheServerAndInTheStoreAndNamesItOnce() {
        val id = post("to remove")
        val model = model()
        var shown: List<String> = emptyList()
        model.pagedTimeline.observeForever { list: PagedList<TimelineItem> -> shown = list.map { it.id } }
        net.waitFor { shown == listOf(id) }
        // Only the id is filled in; the second argument is null.
        val item = TimelineUiListItem(TimelineItem(id = id), null)

        model.removeTimelineItem(item)
        // removedItemId names the item once the server and the store have both dropped it.
        net.waitFor { model.removedItemId.value == id }
        assertNull(runBlocking(Dispatchers.IO) { items.getTimelineItem(id) })
        // The server now answers 404 for the item.
        assertEquals(404, runBlocking { net.api.getTimelineItem(id) }.code())

        // The server no longer knows it: nothing is named again.
        model.removedItemId.value = null
        // join() waits for the second removal's job, and idling the main looper runs anything it
        // queued, so a value set by that job would show here.
        runBlocking { model.removeTimelineItem(item).join() }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(model.removedItemId.value)
    }

    @Test
    fun aLikeCountUpdateTakesTheSenderFieldsOnlyForTheUser() {
        val id = post("liked")
        val model = model()
        net.waitFor { runBlocking(Dispatchers.IO) { items.getTimelineItem(id) } != null }

        // The user's own update sets likedBySender and the LOVE reaction, with a count of 1.
        runBlocking { model.updateLikeCount(id, net.prefs.currentUserId(), true, "LOVE", 1, emptyList()) }
        // Someone else's update changes only the count, to 2; likedBySender and the reaction keep
        // the user's values.
        runBlocking { model.updateLikeCount(id, "someone-else", false, "LIKE", 2, emptyList()) }
        val stored = runBlocking(Dispatchers.IO) { items.getLikeCount(id) }!!
        assertEquals(2, stored.count)
        assertTrue(stored.likedBySender)
        assertEquals("LOVE", stored.senderReaction)
    }

    @Test
    fun likingAnItemLikesItAsTheUserAndLikingItAgainWhenLikedTakesItBack() {
        val id = post("like me")
        val model = model()
        // Reads the item's likers from the server as a list of their ids.
        val likers = { runBlocking { net.api.getLikers("timeline-item", id) }.body().orEmpty().map { it["id"] } }

        runBlocking { model.like(TimelineUiListItem(TimelineItem(id = id), null)).join() }
        assertEquals(listOf(net.prefs.currentUserId()), likers())
        // This copy says the sender already likes the item, so the next like() takes the like
        // back.
        val liked = TimelineItem(id = id, likeCountResponse = com.quaranix.messenger.android.io.model.receive.LikeCountResponse(1, likedBySender = true))
        runBlocking { model.like(TimelineUiListItem(liked, null)).join() }
        assertTrue(likers().isEmpty())
    }

    @Test
    fun aCreatedItemReachesTheScreenOnlyWhileItIsNotStored() {
        val stored = post("already here")
        val model = model()
        net.waitFor { runBlocking(Dispatchers.IO) { items.getTimelineItem(stored) } != null }
        val got = mutableListOf<WebSocketEvent?>()
        // An Unconfined launch starts collecting at once on this thread, so no event emitted after
        // this line is missed.
        val collecting = CoroutineScope(Dispatchers.Unconfined).launch { model.eventBus.events.toList(got) }
        val created = { id: String -> ItemCreated(WebSocketTimelineItemCreatedResponse(id, net.userId, "token", null)) }

        // The stored item's event is dropped; the two unknown ids pass through.
        listOf("new-1", stored, "new-2").forEach { model.observer.onChanged(created(it)) }
        net.waitFor { got.size == 2 }
        // The pause gives a stray third event time to arrive before the set is compared.
        Thread.sleep(200)
        assertEquals(setOf("new-1", "new-2"), got.map { (it as ItemCreated).content!!.id }.toSet())
        collecting.cancel()
    }
}
