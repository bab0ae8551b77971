package com.quaranix.messenger.android.feature.home.kudos

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import com.quaranix.messenger.android.io.model.UploadState
import app.timeline.tracking.CommentCounts
import ie.KudosItem
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The kudos form, filled from the application's graph: posting waits for a message, a colleague and finished uploads. */
@RunWith(RobolectricTestRunner::class)
class CreateKudosActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<CreateKudosActivity>()

    private val button = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)
    /** The one button not enabled: the bar's post button (the add-colleagues button is always enabled). */
    private fun post() = compose.onNode(button and !isEnabled())

    @Test
    fun postingWaitsForAMessageATargetAndFinishedUploads() {
        val model = compose.activity.viewModel
        compose.onNodeWithText("Celebrate").assertExists()
        post().assertIsNotEnabled()

        compose.onNode(hasSetTextAction()).performTextInput("Thanks for the help")
        compose.waitForIdle()
        post().assertExists()

        compose.runOnUiThread { model.addItem(KudosItem(false, false, CommentCounts("u2", displayName = "Uma"))) }
        compose.onNodeWithText("Uma").assertExists()
        assertEquals(0, compose.onAllNodes(button and !isEnabled()).fetchSemanticsNodes().size)

        compose.runOnUiThread { model.addAttachment(true, Uri.parse("file:///tmp/a.png")) }
        post().assertExists()
        // The app's queue fails to read the missing file (ERROR, Post still waits); then it is marked stored by hand.
        compose.waitUntil(5_000) { post().fetchSemanticsNode().config.contains(SemanticsProperties.Disabled) && model.attachments.value!!.single().state == UploadState.ERROR }
        compose.runOnUiThread { model.attachments.value = model.attachments.value!!.map { it.copy(uploadState = UploadState.UPLOADED) } }
        assertEquals(0, compose.onAllNodes(button and !isEnabled()).fetchSemanticsNodes().size)
    }

    /** The kudos types show under their labels ("Appreciate", not the key "appreciate"); a tap on one picks it. */
    @Test
    fun theKudosTypesShowUnderTheirLabels() {
        compose.onNodeWithText("Celebrate").assertExists()
        compose.onNodeWithText("Recognize").assertExists()
        compose.onNodeWithText("Appreciate").performClick()
        assertEquals("appreciate", compose.activity.viewModel.selectedKudosType.value)
    }

    /** A chip's cross unpicks its colleague: off the form's targets, and unticked in the picker's list where listed. */
    @Test
    fun aChipsCrossUnpicksItsColleague() {
        val model = compose.activity.viewModel
        val listed = KudosItem(false, false, CommentCounts("u2", displayName = "Uma"))
        compose.runOnUiThread { model.recipients.add(listed); model.onRecipientClicked(listed) }
        compose.onAllNodesWithContentDescription("Remove Contact")[0].performClick() // the chip's (the add button's icon comes last)
        compose.onNodeWithText("Uma").assertDoesNotExist()
        assertEquals(emptyList<Any>(), model.selectedTargets.value)
        assertEquals(false, model.recipients.single().isSelected)

        // One picked before the picker listed it (a colleague's own timeline) is unpicked all the same.
        compose.runOnUiThread { model.addItem(KudosItem(false, false, CommentCounts("u3", displayName = "Ole"))) }
        compose.onAllNodesWithContentDescription("Remove Contact")[0].performClick()
        compose.onNodeWithText("Ole").assertDoesNotExist()
        assertEquals(emptyList<Any>(), model.selectedTargets.value)
    }

    /** While the kudos is sent, a dimmed overlay with a spinner covers the form (the form's model comes from KudosViewModelProvider). */
    @Test
    fun sendingCoversTheFormWithASpinner() {
        val spinners = { compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).fetchSemanticsNodes().size }
        val before = spinners()
        compose.runOnUiThread { compose.activity.viewModel.sendState.value = true }
        compose.waitUntil(5_000) { spinners() == before + 1 }
    }

    @Test
    fun theBarsBackArrowClosesTheForm() {
        compose.onNodeWithContentDescription("Back").performClick()
        assertTrue(compose.activity.isFinishing)
    }

    /** The gallery button asks for an image, the file button for any file; what comes back joins the attachments. */
    @Test
    fun aPickedImageOrFileJoinsTheAttachments() {
        val activity = shadowOf(compose.activity)
        compose.onAllNodesWithContentDescription("Attach Image")[1].performClick()
        val request = activity.nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", request.intent.action to request.intent.type)
        compose.runOnUiThread { activity.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://m/1.png"))) }
        assertEquals(listOf("content://m/1.png"), compose.activity.viewModel.attachments.value!!.map { it.localUri })

        compose.onNodeWithContentDescription("Attach File").performClick()
        assertEquals("*/*", activity.nextStartedActivityForResult.intent.type)
    }
}
