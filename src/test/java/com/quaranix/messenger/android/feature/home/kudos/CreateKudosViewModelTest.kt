/*
 * Tests the kudos form's view model with real repositories over the network fixture and an
 * in-memory Room database. The tests cover recipient paging, posting kudos and reading them back
 * from the backend, failure reporting, and whether sending is allowed on a page, community or
 * colleague timeline. Sign-in is explicit through signIn(), so backend users can be added first,
 * and the page test runs with no session at all. The viewModel helper takes the saved state the
 * form reads (feedType, senderId) and an optional TimelineInteractor, so a test can inspect what a
 * timeline repository stored.
 */
package com.quaranix.messenger.android.feature.home.kudos

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import okhttp3.Request
import app.core.AnalyticsTracker
import app.core.FileHelper
import app.core.Uniqizer
import app.message.repository.AttachmentDaoWrapper
import app.message.repository.ContactRepository
import app.persistence.dao.UploadRepository
import app.messaging.FileUploader
import app.messaging.ServiceRepository
import app.network.NetworkFixture
import app.news.PageType
import app.persistence.dao.ContactDao
import base.FeatureManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import app.persistence.dao.CommunityDaoImpl
import ig.CommunityRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import app.kudos.ui2.checkRecipients
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import translations.TranslationsRepository
import yf.LinkPreviewInteractor
import yf.PageRepository
import yf.TimelineInteractor

@RunWith(RobolectricTestRunner::class)
class CreateKudosViewModelTest {

    private val net = NetworkFixture()
    /**
     * Shared by the model's DAOs and built without main-thread queries, so tests touch it only
     * from other threads.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), CoyoMemoryDatabase::class.java).build()

    @After
    fun tearDown() {
        // The database is closed before the fixture stops, after every test.
        db.close()
        net.stop()
    }

    /**
     * By default the interactor has only the api; the storage test passes one wrapping its own
     * TimelineItemRepository.
     */
    private fun viewModel(state: Map<String, Any>, timeline: TimelineInteractor = TimelineInteractor(net.api)) = CreateKudosViewModel(
        LinkPreviewInteractor(net.api), AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, MixpanelAPI()),
        SavedStateHandle(state), ServiceRepository(), ContactRepository(net.api), net.errorHandler, ContactDao(db), net.prefs,
        Dispatchers.IO, AttachmentDaoWrapper(UploadRepository(db)), Uniqizer(), FileUploader(),
        TranslationsRepository(net.context.resources, { emptyMap() }), FileHelper(), PageRepository(net.api, net.prefs, net.errorHandler, app.persistence.dao.PageDao(db)), CommunityRepository(net.api, CommunityDaoImpl(db), net.errorHandler),
        timeline,
    )

    private fun signIn() {
        net.useApiContext()
        net.signInWithCode()
    }

    @Test
    fun recipientsLoadInPagesOfTwentyAndLabelsFollowTheFeedType() {
        (1..25).forEach { net.backend.addUser("kim%02d".format(it), "pw") }
        // kim01 to kim25 are added before sign-in; with the one further user the backend holds,
        // that makes 26 recipients: a first page of 20, then the other 6 after loadMoreRecipients
        // with an empty query.
        signIn()
        val model = viewModel(mapOf("feedType" to PageType.PAGE_TIMELINE))

        net.waitFor { model.loadedRecipients.size == 20 }
        model.loadMoreRecipients("")
        net.waitFor { model.loadedRecipients.size == 26 }
        // PAGE_TIMELINE selects the "Kudos" title and the page-members notice; the title is waited
        // for since it is set asynchronously.
        net.waitFor { model.form.value.titleKudos == "Kudos" }
        assertEquals("Only members of this page can see this kudos.", model.form.value.messageOnlyMemberCanSeeKudos)
    }

    @Test
    fun postKudosStoresTheKudosOnTheSendersTimeline() {
        signIn()
        val model = viewModel(mapOf("senderId" to "page-1"))

        // join waits for the posting coroutine, so the backend already holds the item when it is
        // read.
        runBlocking { model.postKudos(mapOf("type" to "kudos", "message" to "Thanks!")).join() }

        // After success isSubmitting stays true, while the failure test below expects false.
        assertTrue(model.isSubmitting.value)
        val read = net.authenticatedClient.newCall(Request.Builder().url("https://${Backend.HOST}/api/timeline-items").build()).execute()
        val body = read.body!!.string()
        // senderId page-1 comes from the saved state, not from the posted map.
        assertTrue(body, body.contains("\"message\":\"Thanks!\"") && body.contains("\"senderId\":\"page-1\""))
    }

    /** The kudos as the server stored it (a praise) joins the sender's timeline at once, with its files and its kind. */
    @Test
    fun aPostedKudosIsStoredInTheSendersTimelineWithItsFiles() {
        signIn()
        // Shares the test database, and is handed to the interactor so the posted item is written
        // where the test can read it back.
        val items = app.message.repository.TimelineItemRepository(Dispatchers.IO, net.api, net.errorHandler, db.fileLikeDao())
        val model = viewModel(mapOf("senderId" to "page-1"), TimelineInteractor(net.api, items))

        runBlocking { model.postKudos(mapOf("type" to "kudos", "message" to "Thanks!", "kudosType" to "celebrate", "attachments" to listOf("up-1"))).join() }

        assertTrue(model.isSubmitting.value)
        val read = net.authenticatedClient.newCall(Request.Builder().url("https://${Backend.HOST}/api/timeline-items").build()).execute()
        // Takes the first 36-character id in the list; this test posts exactly one item.
        val id = Regex("\"id\":\"([0-9a-f-]{36})\"").find(read.body!!.string())!!.groupValues[1]
        // Read on IO because the database rejects main-thread queries.
        val stored = runBlocking(Dispatchers.IO) { items.getTimelineItem(id) }!!
        assertEquals("page-1", stored.timelineItem.timelineSenderId)
        assertEquals(net.userId, stored.timelineItem.author.id)
        assertEquals(listOf("up-1"), stored.attachments.map { it.fileId })
        // The row the timeline shows for it reads the kudos's message.
        assertEquals("Thanks!", stored.timelineItem.data?.message)
        // The server's answer is a praise: the row keeps its kind (the praise row's text).
        assertEquals("celebrate", stored.timelineItem.data?.praise?.name)
    }

    @Test
    fun aFailedPostIsReportedAndLeavesTheFormOpen() {
        signIn()
        val model = viewModel(emptyMap())
        // Set after the model is built, so only calls from then on, the post included, fail.
        net.backend.maintenance = true

        runBlocking { model.postKudos(mapOf("message" to "Thanks!")).join() }

        assertFalse(model.isSubmitting.value)
        // Runs pending main-looper tasks before the error text is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Something went wrong. Please try again.", net.errorHandler.errors.value)
    }

    @Test
    fun onAPageTimelineSendingFollowsWhetherTheStoredPageAllowsKudos() {
        val pages = app.persistence.dao.PageDao(db)
        // Inserts on a separate thread and joins, as Room rejects main-thread queries on this
        // database; each row is stored with localType ALL.
        fun store(page: com.quaranix.messenger.android.io.persistence.data.Page) = kotlin.concurrent.thread { pages.insertAll(listOf(page.copy(localType = com.quaranix.messenger.android.io.persistence.data.Page.Companion.PageLocalType.ALL))) }.join()
        store(com.quaranix.messenger.android.io.persistence.data.Page("p1", displayName = "Handbook"))
        val model = viewModel(mapOf("feedType" to PageType.PAGE_TIMELINE, "senderId" to "p1"))

        // No sign-in: sending is allowed once the stored page without kudosDisabled is read.
        net.waitFor { model.isSending.value }
        // Storing the same page again with kudosDisabled must turn sending off, so the model
        // follows later changes to the stored row.
        store(com.quaranix.messenger.android.io.persistence.data.Page("p1", displayName = "Handbook", kudosDisabled = true))
        net.waitFor { !model.isSending.value }
    }

    @Test
    fun onACommunityTimelineSendingFollowsWhetherTheFetchedCommunityAllowsKudos() {
        signIn()
        net.backend.putCommunity("c1", "design", "Design")
        val model = viewModel(mapOf("feedType" to PageType.COMMUNITY_TIMELINE, "senderId" to "c1"))

        net.waitFor { model.isSending.value }
        net.backend.putCommunity("c1", "design", "Design", kudosDisabled = true)
        // The refetch runs on its own thread; the model is expected to pick up the refetched
        // community that disables kudos.
        kotlin.concurrent.thread { runBlocking { model.communityRepository.fetchCommunity("c1") } }.join()
        net.waitFor { !model.isSending.value }
    }

    @Test
    fun onAColleaguesTimelineTheColleagueIsPickedOnce() {
        // A separate database holding one contact u7 named "Kim", swapped into the model's contact
        // repository after construction.
        val contacts = Room.inMemoryDatabaseBuilder(net.context, com.quaranix.messenger.android.io.persistence.CoyoDatabase::class.java).build()
        kotlin.concurrent.thread { contacts.contactDao().insertContact(app.timeline.tracking.CommunityFile(
            "u7", 1L, null, null, "Kim", true, false, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
            false, "kim", 0L, null, null, null, null, false)) }.join()
        val model = viewModel(mapOf("feedType" to PageType.USER_TIMELINE, "senderId" to "u7"))
        model.contactRepository.contactDao = contacts.contactDao()

        net.waitFor { model.selectedTargets.value.isNotEmpty() }
        // Running the recipient check again must leave exactly one u7 target, not a duplicate.
        runBlocking { model.checkRecipients() }
        assertEquals(listOf(com.quaranix.messenger.android.io.model.receive.UserResponse("u7")), model.selectedTargets.value)
        assertEquals("Kim", model.selectedItems.single().itemId.displayName)
        contacts.close()
    }
}
