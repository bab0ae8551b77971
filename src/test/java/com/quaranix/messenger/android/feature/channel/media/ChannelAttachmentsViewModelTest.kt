/*
 * Tests ChannelAttachmentsViewModel directly, without a screen. model builds it over the fake
 * backend and a fresh in-memory database, passing the channel id through SavedStateHandle. One
 * test reads a channel's files from the server; the other shows that files stored earlier stay
 * listed when the server refuses the channel. Each test gives attachments an empty observeForever,
 * because LiveData built on Room or transformations updates only while it has an active observer.
 */
package com.quaranix.messenger.android.feature.channel.media

import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import app.network.NetworkFixture
import com.quaranix.messenger.android.io.model.receive.AttachmentResponse
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import coroutines.CoroutineContextProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import repository.AttachmentRepository
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class ChannelAttachmentsViewModelTest {

    /**
     * Each test instance has its own fixture, signed in and pointed at the API.
     */
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode() }
    private val db = Room.inMemoryDatabaseBuilder(net.context, CoyoDatabase::class.java).allowMainThreadQueries()
        .setQueryExecutor(Runnable::run).build() // live data computed on the writing thread: nothing runs after close

    @After
    fun stop() { db.close(); net.stop() }

    /**
     * The view model is wired the same way the activity test wires it, so both tests exercise the
     * same repository path.
     */
    private fun model(channelId: String) = ChannelAttachmentsViewModel(
        AttachmentRepository(net.errorHandler, net.api, db, CoroutineContextProvider()),
        TranslationsRepository(net.context.resources, { emptyMap() }), SavedStateHandle(mapOf("channelId" to channelId)))

    @Test
    fun theChannelsFilesComeFromTheServerNewestFirst() {
        net.backend.putChannel(mapOf("id" to "c1", "type" to "SINGLE", "members" to listOf(mapOf("contact" to mapOf("id" to net.userId)))))
        net.backend.putChannelAttachment("c1", mapOf("id" to "f1", "name" to "old.png", "contentType" to "image/png", "created" to 1L))
        net.backend.putChannelAttachment("c1", mapOf("id" to "f2", "name" to "new.png", "contentType" to "image/png", "created" to 2L))
        val model = model("c1")
        model.attachments.observeForever { }

        // The wait counts two entries before the order is checked, so the assertion never sees a
        // half-loaded list.
        net.waitFor { model.attachments.value?.size == 2 }
        assertEquals(listOf("new.png", "old.png"), model.attachments.value!!.map { it.name })
    }

    @Test
    fun aChannelTheServerRefusesShowsTheStoredFilesAndTellsTheUser() {
        // One attachment for c2 is written straight into the database before the view model
        // exists; c2 is not on the backend, so this stored row is all there is to list.
        db.attachmentDao().upsertAll(listOf(AttachmentResponse("f9", "kept.png", "image/png", created = 5L).toAttachment("c2")))
        val model = model("c2")
        model.attachments.observeForever { }

        // Waiting for both the stored row and the recorded error means the list is read after the
        // refused request, which shows that the failure does not clear it.
        net.waitFor { model.attachments.value?.isNotEmpty() == true && net.errorHandler.errors.value != null }
        assertEquals(listOf("kept.png"), model.attachments.value!!.map { it.name })
    }
}
