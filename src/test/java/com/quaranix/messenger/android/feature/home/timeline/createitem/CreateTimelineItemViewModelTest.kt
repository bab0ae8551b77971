/*
 * Tests the timeline post composer's model against the network fixture's backend and an in-memory
 * Room database. Each test builds a signed-in model, submits text through submitTimelineCoroutine
 * and then checks the model's post state. The first test also reads back what the server stored.
 * One test shows that only finished uploads are posted, with the sender from the saved state as
 * recipient. The other shows that a refused submit leaves the state FAILED.
 */
package com.quaranix.messenger.android.feature.home.timeline.createitem

import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import app.core.AnalyticsTracker
import app.core.FileHelper
import app.core.Uniqizer
import app.linkpreview.submitTimelineCoroutine
import app.message.repository.AttachmentDaoWrapper
import app.messaging.FileUploader
import app.network.NetworkFixture
import app.timeline.tracking.AttachmentUpload
import backend.Backend
import base.FeatureManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.io.model.UploadState
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import createitem.PostState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import translations.TranslationsRepository
import yf.LinkPreviewInteractor
import yf.TimelineInteractor

@RunWith(RobolectricTestRunner::class)
class CreateTimelineItemViewModelTest {

    private val net = NetworkFixture()
    /**
     * allowMainThreadQueries lets the test call the upload table directly on its own thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(net.context, CoyoDatabase::class.java).allowMainThreadQueries().build()

    @After
    fun tearDown() {
        // Each test gets its own database and fixture, so both are released here.
        db.close()
        net.stop()
    }

    /**
     * The saved state's senderId "page-1" is the recipient the stored item must name.
     */
    private fun viewModel() = CreateTimelineItemViewModel(
        TimelineInteractor(net.api), net.errorHandler, Dispatchers.IO, FileUploader(), AttachmentDaoWrapper(db.fileUploadDao()), Uniqizer(),
        LinkPreviewInteractor(net.api), AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, MixpanelAPI()),
        TranslationsRepository(net.context.resources, { emptyMap() }), SavedStateHandle(mapOf("senderId" to "page-1", "senderName" to "Page")),
        FileHelper(),
    ).also {
        // The fixture is pointed at the API and signed in before the model is handed out, so a
        // test's first call already runs signed in.
        net.useApiContext()
        net.signInWithCode()
    }

    @Test
    fun aSubmittedPostIsStoredOnTheSendersTimelineAndCompletesTheForm() {
        val model = viewModel()
        assertEquals(PostState.EDITING, model.postState.value)

        // Of the form's files one finished uploading, one is still on its way: only the first goes with the post
        model.selectedAttachments.value = listOf(AttachmentUpload("u1", "uid-1", null, "a.png", "image/png", 3L, 1L, 2L, UploadState.UPLOADED, false),
            AttachmentUpload("u2", "uid-2", null, "b.png", "image/png", 3L, 1L, null, UploadState.UPLOADING, false))
        // The same uploads go into the upload table that the model's attachment wrapper reads.
        db.fileUploadDao().upsertAll(model.selectedAttachments.value!!)

        runBlocking { submitTimelineCoroutine(model, net.userId, "Hello all") }

        assertEquals(PostState.COMPLETED, model.postState.value)
        val read = net.authenticatedClient.newCall(Request.Builder().url("https://${Backend.HOST}/api/timeline-items").build()).execute()
        val body = read.body!!.string()
        assertTrue(body, body.contains("\"message\":\"Hello all\"") && body.contains("\"recipients\":[{\"id\":\"page-1\"}]"))
        // uid-2 is still UPLOADING, so its absence shows unfinished uploads stay off the post.
        assertTrue(body, body.contains("\"uid\":\"uid-1\"") && !body.contains("uid-2"))
    }

    @Test
    fun aPostTheServerRefusesMarksTheFormFailed() {
        val model = viewModel()
        // In maintenance the backend refuses the submit's call.
        net.backend.maintenance = true

        runBlocking { submitTimelineCoroutine(model, net.userId, "Hello all") }

        assertEquals(PostState.FAILED, model.postState.value)
    }
}
