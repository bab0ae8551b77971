/*
 * Tests TimelineDetailsViewModel against the NetworkFixture fake backend, under Robolectric, with
 * a fresh in-memory Room database. Each test puts an item on the backend, builds a view model with
 * model(id), starts a load or an action, and then watches LiveData, polling with net.waitFor
 * because the work runs on Dispatchers.IO. The shared items repository reads the same database the
 * view model writes, so tests can check what was stored locally. Other checks read back from
 * net.api or net.backend.
 */
package com.quaranix.messenger.android.feature.home.timeline.details

import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import app.core.AnalyticsTracker
import app.message.repository.ContactRepository
import app.message.repository.TimelineItemRepository
import app.messaging.WebSocketSubscriptionManager
import app.network.NetworkFixture
import app.stories.data.StoryRepository
import app.timeline.details.CloseOnFinishLambda
import app.timeline.details.TimelineDetailsEvent
import app.timeline.details.loadTimelineItemByIdContinuation
import app.timeline.details.reactionSaveCoroutine
import app.timeline.details.relevantShareCoroutine
import com.quaranix.messenger.android.io.model.receive.RelevantShareResponse
import com.quaranix.messenger.android.io.model.receive.SenderItemResponse
import app.timeline.tracking.ItemDetails
import app.timeline.tracking.TimelineItem
import base.FeatureManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import interactor.CommentsInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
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
class TimelineDetailsViewModelTest {
    /**
     * The signed-in user's id is copied into prefs, so the view model acts as the same user who
     * authors the posts and likes below.
     */
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); prefs.setUserId(userId) }
    /**
     * JUnit builds a new test instance for each test, so every test starts with an empty in-memory
     * database.
     */
    private val memory = Room.inMemoryDatabaseBuilder(net.context, CoyoMemoryDatabase::class.java).build()
    /**
     * This one repository goes both into the view model and into the assertions, so
     * getTimelineItem sees exactly what the model saved.
     */
    private val items = TimelineItemRepository(Dispatchers.IO, net.api, net.errorHandler, memory.fileLikeDao())

    @After
    fun stop() {
        // The database is closed before the fixture stops, and this runs after every test,
        // including failed ones.
        memory.close()
        net.stop()
    }

    /**
     * The SavedStateHandle defaults to carrying the item id under timelineItemId; the comms test
     * passes its own map instead. Each call builds separate FeatureManager instances for the model
     * and the tracker.
     */
    private fun model(id: String, state: Map<String, Any?> = mapOf("timelineItemId" to id)) = TimelineDetailsViewModel(
        TimelineInteractor(net.api, items), net.prefs, net.errorHandler, Dispatchers.IO, FeatureManager(net.prefs), CommentsInteractor(net.api),
        LikeableItemRepository(net.api), ContactRepository(net.api), AnalyticsEventRepository(), items,
        AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, MixpanelAPI()),
        WebSocketSubscriptionManager(WebSocketServiceStarter()), StoryRepository(), SocialReactionsRepository(net.prefs),
        TranslationsRepository(net.context.resources, { emptyMap() }), SavedStateHandle(state), net.context.resources,
        yf.BookmarkRepository(net.api, memory.bookmarkDao()),
    )

    /**
     * The signed-in user is passed as both of the first two arguments; the !! fails the test at
     * once if the backend returns no post.
     */
    private fun post(text: String) = runBlocking { TimelineInteractor(net.api).createPost(net.userId, net.userId, text)!!.id }

    @Test
    fun theItemLoadsFromTheServerIntoTheDetails() {
        val id = post("details text")
        val model = model(id)
        // Loading finishes inside runBlocking, but the LiveData values may be posted later, so
        // they are observed afterwards and waited for.
        runBlocking { model.loadTimelineItemByIdContinuation(id) }

        var shown: ItemDetails? = null
        var description: String? = null
        model.timelineItem.observeForever { shown = it }
        model.itemDescription.observeForever { description = it }
        // Both values must have arrived: the item and its description are separate LiveData and
        // can fill at different times.
        net.waitFor { shown != null && description != null }
        assertEquals(id, shown!!.timelineItem.id)
        assertEquals("details text", description)
    }

    @Test
    fun aMentionedColleagueWhoseProfileCannotBeReadLeavesTheDetailsShown() {
        // ken's profile body cannot be read (the converter gives Unit for it): the details come without him
        net.backend.putProfile(net.backend.addUser("ken", "pw"), mapOf("active" to "yes"))
        val shown = detailsOf("mentions-ken", "hello @ken @ada")
        // Pairing the item id with the mention ids checks both in one assertion. Only one
        // mentioned id is expected, so the unreadable profile is dropped while the details still
        // arrive.
        assertEquals("mentions-ken" to listOf(net.userId), shown.timeline!!.timelineItem.id to shown.mentions.map { it.id })
    }

    /** A mention that ends a sentence names its colleague: the full stop is not read as part of the slug (it was: "ada." was looked up, and not found). */
    @Test
    fun aMentionEndingASentenceNamesItsColleague() =
        assertEquals(listOf(net.userId), detailsOf("thanks-ada", "thanks @ada.").mentions.map { it.id })

    /** The details of a post [id] whose text is [text], once the colleagues it mentions are looked up. */
    private fun detailsOf(id: String, text: String): app.timeline.details.TimelineItemWithMentions {
        // The item is added straight to the backend rather than through createPost, so the test
        // controls the id and the text that holds the mentions.
        net.backend.addTimelineItem(mapOf("id" to id, "typeName" to "timeline-item", "itemType" to "post",
            "author" to mapOf("id" to net.userId), "created" to 1L, "modified" to 1L, "data" to mapOf("text" to text)))
        val model = model(id)
        runBlocking { model.loadTimelineItemByIdContinuation(id) }
        var shown: app.timeline.details.TimelineItemWithMentions? = null
        // details emits only after the mentions have been looked up, so a non-null value already
        // carries the resolved list.
        model.details.observeForever { shown = it }
        net.waitFor { shown != null }
        return shown!!
    }

    @Test
    fun aCommsPostWhoseBodyCannotBeReadIsAnsweredAsNotFound() {
        // Opened from a comms post link: the post's body cannot be read (the converter gives Unit for it)
        net.backend.addTimelineItem(mapOf("id" to "comms-1", "typeName" to "timeline-item", "created" to "yesterday"))
        var answered = false
        // The item id is empty; only comms_post_id selects the post. The !! asserts that the model
        // creates commsPostLive when that key is present, and a null emission counts as the
        // not-found answer.
        model("", mapOf("comms_post_id" to "comms-1")).commsPostLive!!.observeForever { answered = it == null }
        net.waitFor { answered }
    }

    @Test
    fun aCheckedLikeLikesTheItemAsTheSenderAndAnUncheckedOneTakesItBack() {
        val id = post("like me")
        val model = model(id)
        // The server's likers are read back, and a missing body counts as no likers.
        val likers = { runBlocking { net.api.getLikers("timeline-item", id) }.body().orEmpty().map { it["id"] } }
        // Only checked changes between calls: true is expected to add the sender's like and false
        // to remove it.
        val like = { checked: Boolean ->
            runBlocking { reactionSaveCoroutine(model, TimelineItem(id = id), id, TargetTypeEnum.TIMELINE_ITEM, id, net.userId, checked, id) }
        }

        like(true)
        assertEquals(listOf(net.userId), likers())
        like(false)
        assertTrue(likers().isEmpty())
    }

    @Test
    fun deletingTheItemClosesTheScreenOnlyOnceTheServerHasDeletedIt() {
        val id = post("delete me")
        val model = model(id)

        // An id the server does not know cannot be deleted. Idling the main looper runs any posted
        // state change, so the NONE check cannot pass just because the update was not yet
        // delivered.
        runBlocking { CloseOnFinishLambda(model, "unknown").invoke(this) }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(TimelineDetailsEvent.NONE, model.sharingState.value)
        runBlocking { CloseOnFinishLambda(model, id).invoke(this) }
        net.waitFor { model.sharingState.value == TimelineDetailsEvent.FINISH }
        // The 404 shows FINISH came only after the server really deleted the item.
        assertEquals(404, runBlocking { net.api.getTimelineItem(id) }.code())
    }

    @Test
    fun unmarkingARelevantShareStoresItUnmarkedOnlyOnceTheServerHasUnmarkedIt() {
        val id = post("shared")
        val model = model(id)
        runBlocking { model.loadTimelineItemByIdContinuation(id) }
        val share = RelevantShareResponse("share-1", SenderItemResponse(net.userId), isRelevant = true)
        // Reads the locally stored share, not the server's.
        val stored = { runBlocking(Dispatchers.IO) { items.getTimelineItem(id) }!!.timelineItem.relevantShareResponse }

        // The backend does not know share-1 yet, so unmarking fails and nothing is stored:
        // stored() is null.
        runBlocking { relevantShareCoroutine(model, TimelineItem(id = id, relevantShare = share, isRelevantShare = true)) }
        assertEquals(null, stored())
        // Once share-1 is registered, unmarking succeeds. The stored share is then marked not
        // relevant, and the backend's set is emptied.
        net.backend.relevantShares += "share-1"
        runBlocking { relevantShareCoroutine(model, TimelineItem(id = id, relevantShare = share, isRelevantShare = true)) }
        assertEquals(false, stored()!!.isRelevant)
        assertTrue(net.backend.relevantShares.isEmpty())
    }

    @Test
    fun anUpdatedItemsDataIsStored() {
        val id = post("before")
        val model = model(id)
        runBlocking { model.loadTimelineItemByIdContinuation(id) }

        // join waits for the returned Job, so the stored description is checked only after the
        // update has been written.
        runBlocking { model.loadTimelineDataLambda(id, com.quaranix.messenger.android.io.persistence.data.TimelineData(message = "after")).join() }
        assertEquals("after", runBlocking(Dispatchers.IO) { items.getTimelineItem(id) }!!.timelineItem.getDescription())
    }
}
