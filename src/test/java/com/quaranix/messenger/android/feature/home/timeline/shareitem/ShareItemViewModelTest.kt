/*
 * Checks that the share view model loads the post named in its saved state, and that it reports
 * the failure for a post the server does not know. Each test first prepares the server data
 * through the signed-in network fixture. It then builds the model with model(id) and polls with
 * net.waitFor until the asynchronous load has filled the state. The Room database is in memory and
 * new for each test instance.
 */
package com.quaranix.messenger.android.feature.home.timeline.shareitem

import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import app.core.FileHelper
import app.core.Uniqizer
import app.message.repository.AttachmentDaoWrapper
import app.message.repository.ContactRepository
import app.messaging.FileUploader
import app.network.NetworkFixture
import app.persistence.dao.UploadRepository
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sharing.ShareItemRepository
import translations.TranslationsRepository
import yf.TimelineInteractor

@RunWith(RobolectricTestRunner::class)
class ShareItemViewModelTest {
    /**
     * Signs in with a code and stores the fixture's own user id in prefs, so the post created
     * below has that user as its author.
     */
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); prefs.setUserId(userId) }
    private val db = Room.inMemoryDatabaseBuilder(net.context, CoyoMemoryDatabase::class.java).build()

    @After
    fun stop() {
        // Both the database and the fixture are created per test instance, so both are released
        // after each test.
        db.close()
        net.stop()
    }

    /**
     * The saved-state entries hand the model the post id and its type; ContactRepository is passed
     * in both places the constructor takes it.
     */
    private fun model(id: String) = ShareItemViewModel(
        Dispatchers.IO, net.prefs, ContactRepository(net.api), ShareItemRepository(net.api), ContactRepository(net.api),
        SavedStateHandle(mapOf("shareable_post_id" to id, "shareable_post_type" to "timeline-item")),
        AttachmentDaoWrapper(UploadRepository(db)), Uniqizer(), FileUploader(), TranslationsRepository(net.context.resources, { emptyMap() }), FileHelper(),
    )

    @Test
    fun thePostToShareLoadsWithItsAuthorTextAndLikes() {
        // The non-null assertion fails the test at once if the server did not create the post.
        val id = runBlocking { TimelineInteractor(net.api).createPost(net.userId, net.userId, "share me")!!.id }
        // A single like from u2, which the model shows as likes "1".
        runBlocking { net.api.like("timeline-item", id, "u2") }
        val model = model(id)

        // The load runs on Dispatchers.IO, so the message is polled for before the other fields
        // are read.
        net.waitFor { model.uiState.value.message == "share me" }
        assertEquals("1", model.uiState.value.likes)
        assertEquals("timeline-item", model.uiState.value.type)
        // On a successful load, searchTerm's message stays empty.
        assertEquals("", model.searchTerm.value.message)
    }

    @Test
    fun aPostTheServerDoesNotKnowLeavesTheStateEmptyAndReportsTheFailure() {
        val model = model("unknown")

        // The failure shows only as a non-null cause on searchTerm, while uiState keeps its empty
        // message.
        net.waitFor { model.searchTerm.value.cause != null }
        assertEquals("", model.uiState.value.message)
    }
}
