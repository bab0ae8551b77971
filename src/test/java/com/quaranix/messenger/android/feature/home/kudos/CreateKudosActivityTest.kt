package com.quaranix.messenger.android.feature.home.kudos

import android.net.Uri
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import com.quaranix.messenger.android.io.model.UploadState
import com.quaranix.messenger.android.io.model.receive.UserResponse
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
        compose.onNodeWithText("celebrate").assertExists()
        post().assertIsNotEnabled()

        compose.onNode(hasSetTextAction()).performTextInput("Thanks for the help")
        compose.waitForIdle()
        post().assertExists()

        compose.runOnUiThread { model.selectedTargets.value = listOf(UserResponse("u2")) }
        compose.onNodeWithText("u2").assertExists()
        assertEquals(0, compose.onAllNodes(button and !isEnabled()).fetchSemanticsNodes().size)

        compose.runOnUiThread { model.addAttachment(true, Uri.parse("file:///tmp/a.png")) }
        post().assertExists()
        compose.runOnUiThread { model.attachments.value = model.attachments.value!!.map { it.copy(uploadState = UploadState.UPLOADED) } }
        assertEquals(0, compose.onAllNodes(button and !isEnabled()).fetchSemanticsNodes().size)
    }
}
