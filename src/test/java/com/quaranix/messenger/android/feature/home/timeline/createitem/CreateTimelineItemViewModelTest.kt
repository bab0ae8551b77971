package com.quaranix.messenger.android.feature.home.timeline.createitem

import androidx.lifecycle.SavedStateHandle
import app.core.AnalyticsTracker
import app.core.FileHelper
import app.core.Uniqizer
import app.linkpreview.submitTimelineCoroutine
import app.message.repository.AttachmentDaoWrapper
import app.messaging.FileUploader
import app.network.NetworkFixture
import backend.Backend
import base.FeatureManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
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

    @After
    fun tearDown() = net.stop()

    private fun viewModel() = CreateTimelineItemViewModel(
        TimelineInteractor(net.api), net.errorHandler, Dispatchers.IO, FileUploader(), AttachmentDaoWrapper(), Uniqizer(),
        LinkPreviewInteractor(), AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, MixpanelAPI()),
        TranslationsRepository(net.context.resources, { emptyMap() }), SavedStateHandle(mapOf("senderId" to "page-1", "senderName" to "Page")),
        FileHelper(),
    ).also {
        net.useApiContext()
        net.signInWithCode()
    }

    @Test
    fun aSubmittedPostIsStoredOnTheSendersTimelineAndCompletesTheForm() {
        val model = viewModel()
        assertEquals(PostState.EDITING, model.postState.value)

        runBlocking { submitTimelineCoroutine(model, net.userId, "Hello all") }

        assertEquals(PostState.COMPLETED, model.postState.value)
        val read = net.authenticatedClient.newCall(Request.Builder().url("https://${Backend.HOST}/api/timeline-items").build()).execute()
        val body = read.body!!.string()
        assertTrue(body, body.contains("\"message\":\"Hello all\"") && body.contains("\"recipients\":[{\"id\":\"page-1\"}]"))
    }

    @Test
    fun aPostTheServerRefusesMarksTheFormFailed() {
        val model = viewModel()
        net.backend.maintenance = true

        runBlocking { submitTimelineCoroutine(model, net.userId, "Hello all") }

        assertEquals(PostState.FAILED, model.postState.value)
    }
}
