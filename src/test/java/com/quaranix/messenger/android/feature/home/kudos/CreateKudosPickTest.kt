package com.quaranix.messenger.android.feature.home.kudos

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.network.NetworkFixture
import app.timeline.tracking.AttachmentUpload
import com.quaranix.messenger.android.io.model.UploadState
import backend.Backend
import com.quaranix.messenger.android.CoyoApplication
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The kudos form on the application's graph, signed in at the backend stand-in: a colleague is picked and the kudos posted. */
@RunWith(RobolectricTestRunner::class)
class CreateKudosPickTest {
    private val net = NetworkFixture().apply {
        signIn(ApplicationProvider.getApplicationContext<CoyoApplication>().sharedPrefsStorage)
        useApiContext()
        signInWithCode()
    }
    private val kim = net.backend.addUser("kim", "pw")

    @get:Rule
    val compose = createAndroidComposeRule<CreateKudosActivity>()

    @After
    fun stop() = net.stop()

    private val post = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and hasText("Post")

    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /** Writes a message, opens the picker from the form, finds kim there by name, picks her and goes back to the form. */
    private fun fillIn() {
        compose.onNode(hasSetTextAction()).performTextInput("Thanks for the help")
        compose.onNodeWithText("Add colleagues").performClick()
        waitFor("Search among 2 colleagues")
        compose.onNode(hasSetTextAction()).performTextInput("ki")
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("ada")).fetchSemanticsNodes().isEmpty() }
        waitFor("kim") // the filtered list may be drawn empty first
        compose.onNodeWithText("kim").performClick()
        compose.onNodeWithText("OK").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Remove Contact").fetchSemanticsNodes().size == 2 } // her chip and the add button
    }

    @Test
    fun aPickedColleagueGetsThePostedKudos() {
        fillIn()
        compose.onNodeWithText("Add colleagues").performClick()
        // The picker opens again on an empty search: every colleague, kim still picked.
        waitFor("Search among 2 colleagues")
        waitFor("kim")
        compose.onNode(isToggleable() and isOn()).assertExists()
        compose.onNodeWithText("OK").performClick()
        val model = compose.activity.viewModel
        compose.runOnUiThread {
            model.attachments.value = listOf(AttachmentUpload("f1", "srv-1", "file:///a.png", "a.png", "image/png", 1L, 0L, 1L, UploadState.UPLOADED, false))
        }
        compose.onNode(post and isEnabled()).performClick()

        compose.waitUntil(10_000) { compose.activity.isFinishing }
        val items = net.authenticatedClient.newCall(Request.Builder().url("https://${Backend.HOST}/api/timeline-items").build()).execute().body!!.string()
        assertTrue(items, items.contains("\"message\":\"Thanks for the help\"") && items.contains("\"recipientIds\":[\"$kim\"]"))
        // The kudos type picked (the first by default) and the finished upload, by its server id (stored as the item's file).
        assertTrue(items, items.contains("\"kudosType\":\"celebrate\"") && items.contains("\"attachments\":[{\"id\":\"srv-1\"}]"))
    }

    /** The picker lists the colleagues by name (it listed their ids), and a picked one's chip on the form names them. */
    @Test
    fun theColleaguesAreListedAndPickedByName() {
        compose.onNodeWithText("Add colleagues").performClick()
        waitFor("kim")
        compose.onNodeWithText("ada").assertExists()
        compose.onNodeWithText("kim").performClick()
        compose.onNodeWithText("OK").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Remove Contact").fetchSemanticsNodes().size == 2 } // her chip and the add button
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("kim")).fetchSemanticsNodes().size == 1 }
    }

    /** An image picked from the gallery is uploaded by the app's queue (Post waits for it) and goes out with the kudos. */
    @Test
    fun aPickedImageIsUploadedAndGoesOutWithTheKudos() {
        fillIn()
        val picked = android.net.Uri.fromFile(java.io.File(compose.activity.cacheDir, "k.png").apply { writeText("png") })
        compose.onAllNodesWithContentDescription("Attach Image")[1].performClick()
        val activity = org.robolectric.Shadows.shadowOf(compose.activity)
        compose.runOnUiThread { activity.receiveResult(activity.nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(picked)) }
        compose.waitUntil(10_000) { compose.onAllNodes(post and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        val uid = compose.activity.viewModel.attachments.value!!.single().serverUid
        compose.onNode(post and isEnabled()).performClick()

        compose.waitUntil(10_000) { compose.activity.isFinishing }
        val items = net.authenticatedClient.newCall(Request.Builder().url("https://${Backend.HOST}/api/timeline-items").build()).execute().body!!.string()
        assertTrue(items, items.contains("\"attachments\":[{\"id\":\"$uid\"}]"))
        assertEquals("png", net.authenticatedClient.newCall(Request.Builder().url("https://${Backend.HOST}/api/files/$uid").build()).execute().body!!.string())
    }

    /** With the camera allowed, the camera button opens the camera on a photo file of the app's; the photo taken joins the kudos. */
    @Test
    fun theCameraButtonOpensTheCameraOnceAllowedAndItsPhotoJoinsTheKudos() {
        // FileProvider keeps each authority's folders (one test's cache folder) in a static table; each test has its own.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        org.robolectric.Shadows.shadowOf(compose.activity.application).grantPermissions(android.Manifest.permission.CAMERA)
        compose.onAllNodesWithContentDescription("Attach Image")[0].performClick()
        compose.waitForIdle()
        val activity = org.robolectric.Shadows.shadowOf(compose.activity)
        val started = activity.nextStartedActivityForResult
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, started.intent.action)
        val out = started.intent.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
        java.io.File(compose.activity.cacheDir, out.lastPathSegment!!).writeText("jpg")
        compose.runOnUiThread { activity.receiveResult(started.intent, android.app.Activity.RESULT_OK, null) }
        compose.waitUntil(10_000) { compose.activity.viewModel.attachments.value.orEmpty().isNotEmpty() }
    }

    /** Opened from a community timeline's header (its kudos entry): a community that takes kudos leaves the form open to writing, no spinner over it. */
    @Test
    fun theFormOfACommunityThatTakesKudosStaysOpenToWriting() {
        net.backend.putCommunity("c1", "garden", "Gardeners", members = mapOf(net.userId to "APPROVED"))
        val intent = android.content.Intent(ApplicationProvider.getApplicationContext(), CreateKudosActivity::class.java)
            .putExtra("senderId", "c1").putExtra("senderName", "Gardeners").putExtra("feedType", app.news.PageType.COMMUNITY_TIMELINE)
        val model = org.robolectric.Robolectric.buildActivity(CreateKudosActivity::class.java, intent).setup().get().viewModel
        net.waitFor { net.backend.requests.any { it.path.orEmpty().startsWith("/api/communities/c1") } }
        Thread.sleep(500)
        compose.waitForIdle()

        assertEquals(false, model.sendState.value)
        assertEquals(0, compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).fetchSemanticsNodes().size)
    }

    @Test
    fun aRefusedPostIsReportedAndKeepsTheFormOpenForAnotherTry() {
        fillIn()
        net.backend.maintenance = true
        compose.onNode(post and isEnabled()).performClick()

        val errors = compose.activity.viewModel.viewModelErrorHandler.errors
        net.waitFor { errors.value != null }
        assertEquals("Something went wrong. Please try again.", errors.value)
        compose.waitUntil(10_000) { compose.onAllNodes(post and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        assertFalse(compose.activity.isFinishing)
    }

    /** While the kudos goes out, Post is disabled (a second tap sent the kudos again); it closes once the server has it. */
    @Test
    fun postIsDisabledWhileTheKudosGoesOut() {
        fillIn()
        val release = java.util.concurrent.CountDownLatch(1)
        net.backend.beforeAnswer = { r -> if (r.method == "POST" && r.path.orEmpty().endsWith("timeline-items")) release.await(10, java.util.concurrent.TimeUnit.SECONDS) }
        compose.onNode(post and isEnabled()).performClick()
        compose.waitForIdle()
        val enabled = compose.onAllNodes(post and isEnabled()).fetchSemanticsNodes().size
        release.countDown()
        assertEquals(0, enabled)
        compose.waitUntil(10_000) { compose.activity.isFinishing }
    }

    /** The back key in the picker leaves it for the form (it called itself again without end: StackOverflowError). */
    @Test
    fun theBackKeyInThePickerReturnsToTheForm() {
        compose.onNodeWithText("Add colleagues").performClick()
        waitFor("Search among 2 colleagues")
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        waitFor("Add colleagues")
        assertFalse(compose.activity.isFinishing)
    }
}
