/*
 * Exercises TimelineItemRepository against an in-memory Room database and the network fixture's
 * API. Rows are seeded with raw SQL or through the repository's store. The tests then check the
 * repository's reads, like update, deletion, hide and mark-as-read locally, and check the
 * server-side effects against the backend's timeline listing. Tests that call the server must
 * switch to the api context and sign in before their first call. JUnit builds a new instance for
 * each test, so every test gets a fresh fixture and an empty database. tearDown closes that
 * database before stopping the backend.
 */
package app.message.repository

import androidx.room.Room
import app.network.NetworkFixture
import app.timeline.tracking.TimelineItem
import backend.Backend
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimelineItemRepositoryTest {
    private val net = NetworkFixture()
    private val db = Room.inMemoryDatabaseBuilder(net.context, CoyoMemoryDatabase::class.java).build()
    /**
     * The repository gets its storage only through fileLikeDao(), so the rows inserted with
     * store() below are what its reads find.
     */
    private val repository = TimelineItemRepository(Dispatchers.IO, net.api, net.errorHandler, db.fileLikeDao())

    @After
    fun tearDown() {
        db.close()
        net.stop()
    }

    /**
     * Inserts a minimal timelineItems row straight through SQLite, bypassing the repository:
     * sender s1, type POST, created 7, unread 1, the remaining flags 0, and JSON texts for the
     * author and a like count of 1. The id and the two JSON texts are bound to the three
     * placeholders in that order.
     */
    private fun store(id: String) = db.openHelper.writableDatabase.execSQL(
        "INSERT INTO timelineItems (id, timelineSenderId, author, itemType, created, unread, likeCountResponse, savedBookmark, isPostConfirmed, " +
            "subscribedForNotifications, isTranslatable) VALUES (?, 's1', ?, 'POST', 7, 1, ?, 0, 0, 0, 0)",
        arrayOf(id, """{"id":"a1"}""", """{"count":1}"""),
    )

    @Test
    fun likesWrittenAndTheDeletionAreSeenByTheReads() = runBlocking {
        store("i1")
        // The seeded row holds a count of 1, so both the direct read and the flow's first emission
        // carrying 4 show the update reached the stored like JSON.
        repository.updateLikeCount("i1", LikeCountResponse(4, true, "LIKE"))
        assertEquals(LikeCountResponse(4, true, "LIKE"), repository.getLikeCount("i1"))
        assertEquals(4, repository.getTimelineItemAsFlow("i1").first()?.timelineItem?.likeCountResponse?.count)

        // After deletion, the plain read and the flow's first value must both be null rather than
        // a stale row.
        repository.deleteItem("i1")
        assertNull(repository.getTimelineItem("i1"))
        assertNull(repository.getTimelineItemAsFlow("i1").first())
    }

    @Test
    fun aHiddenItemLeavesTheServersTimelineAndTheStore() = runBlocking {
        // The api context and a code sign-in let the authenticated client reach the backend, which
        // creates the item and returns its id; that id is then stored locally so hide has a row to
        // remove.
        net.useApiContext()
        net.signInWithCode()
        val id = net.api.postTimelineItem(mapOf("type" to "post")).body()!!["id"] as String
        store(id)

        repository.hide(id)

        assertNull(repository.getTimelineItem(id))
        // The listing is fetched with the raw authenticated client, so this check bypasses the
        // repository; the hidden id must not appear anywhere in the body text.
        val listed = net.authenticatedClient.newCall(Request.Builder().url("https://${Backend.HOST}/api/timeline-items").build()).execute()
        assertEquals(false, listed.body!!.string().contains(id))
    }

    @Test
    fun anItemMarkedReadOnTheServerIsStoredRead() = runBlocking {
        net.useApiContext()
        net.signInWithCode()
        val id = net.api.postTimelineItem(mapOf("type" to "post")).body()!!["id"] as String
        store(id)

        // Only the id is set on the TimelineItem passed in; the stored row must turn unread false
        // and the server's listing must contain an unread false field.
        repository.markAsRead(TimelineItem(id = id))

        assertEquals(false, repository.getTimelineItem(id)?.timelineItem?.unread)
        val listed = net.authenticatedClient.newCall(Request.Builder().url("https://${Backend.HOST}/api/timeline-items").build()).execute()
        assertTrue(listed.body!!.string().contains("\"unread\":false"))
    }

    @Test
    fun anItemTheServerDoesNotKnowStaysStored() = runBlocking {
        net.useApiContext()
        net.signInWithCode()
        // The id gone exists only in the local table; the backend never created it.
        store("gone")

        repository.hide("gone")

        // The test expects the local row to survive when the server side of hide does not succeed.
        assertNotNull(repository.getTimelineItem("gone"))
    }

    @Test
    fun aStoredItemKeepsTheFilesOfItsLatestCopyOnly() = runBlocking {
        val post = com.quaranix.messenger.android.io.model.receive.TimelineItemResponse.fixture().copy(id = "i1",
            attachments = listOf(com.quaranix.messenger.android.io.model.receive.AttachmentResponse("f1", "a.pdf"),
                com.quaranix.messenger.android.io.model.receive.AttachmentResponse("f2", "b.pdf")))
        // The names are sorted before comparing, so the order in which attachments come back does
        // not matter.
        repository.store("s1", listOf(post))
        assertEquals(listOf("a.pdf", "b.pdf"), repository.getTimelineItem("i1")!!.attachments.mapNotNull { it.name }.sorted())

        // The server's copy no longer has the first file: the stored item shows only the second.
        repository.store("s1", listOf(post.copy(attachments = post.attachments!!.drop(1))))
        assertEquals(listOf("b.pdf"), repository.getTimelineItem("i1")!!.attachments.map { it.name })
    }
    @Test
    fun aReplacingStoreShowsItsReadersTheOldItemsOrTheNewNeverAnEmptyFeed() = runBlocking {
        // Readers are told of each change as it ends (a direct query executor), as the feed's list reads it again.
        val db = Room.inMemoryDatabaseBuilder(net.context, CoyoMemoryDatabase::class.java).setQueryExecutor { it.run() }
            .setTransactionExecutor(java.util.concurrent.Executors.newSingleThreadExecutor()).build()
        // This repository runs on the local database built above, not the class field, so its
        // writes reach the observer registered below.
        val repository = TimelineItemRepository(Dispatchers.IO, net.api, net.errorHandler, db.fileLikeDao())
        val post = com.quaranix.messenger.android.io.model.receive.TimelineItemResponse.fixture()
        repository.store("s1", listOf(post.copy(id = "i1")))
        val seen = mutableListOf<Long>()
        // The observer is added only after the first store of i1, so that store's own change is
        // never counted.
        db.invalidationTracker.addObserver(object : androidx.room.InvalidationTracker.Observer("timelineItems") {
            override fun onInvalidated(tables: Set<String>) {
                // Counts the rows at the moment each change to timelineItems is reported; with the
                // direct query executor, this runs as soon as the change ends.
                seen += db.openHelper.readableDatabase.compileStatement("SELECT COUNT(*) FROM timelineItems").simpleQueryForLong()
            }
        })

        // Replaces the stored i1 with i1 and i2 for sender s1.
        repository.store("s1", listOf(post.copy(id = "i1"), post.copy(id = "i2")), replace = true)

        // Every recorded count must be 2: a 0 would mean readers saw an empty feed mid-replace,
        // and a 1 would mean a half-applied replace. An empty list would also fail, so at least
        // one change must be reported.
        assertEquals(listOf(2L), seen.distinct())
        // Closed here because tearDown closes only the class's own database.
        db.close()
    }
}
