/*
 * Builds the input box and the chat box from the application context, and checks when their send
 * buttons are enabled and what a send does. Each state change is followed by idling the main
 * looper before the button is read. The input box enables sending for non-blank text unless an
 * upload is running, and passes the text and the upload flag to its handler. The chat box enables
 * sending for non-blank text or for available attachments.
 */
package com.quaranix.messenger.android.views

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import app.setup.AttachmentSourceListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The chat inputs, filled from the application's graph: the send button follows text, uploads and attachments. */
@RunWith(RobolectricTestRunner::class)
class ChatInputsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Advances the main looper by 500 ms of simulated time so that posted and delayed updates to
     * the send button run.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    @Test
    fun inputBoxSendsNonBlankTextWithTheUploadFlagAndClearsTheField() {
        val box = InputBox(context, null)
        val sent = mutableListOf<Pair<String, Boolean>>()
        box.sendButtonClickHandler = { text, uploading -> sent += text to uploading }

        box.binding.messageInputView.setText("   ")
        settle()
        assertFalse(box.binding.sendButton.isEnabled)
        box.binding.messageInputView.setText("hello")
        settle()
        assertTrue(box.binding.sendButton.isEnabled)
        box.uploadingAttachments = true
        settle()
        assertFalse(box.binding.sendButton.isEnabled)

        // performClick calls the listener even though the button is disabled, so the handler
        // receives hello with the upload flag set to true, and the field is cleared.
        box.binding.sendButton.performClick()
        assertEquals(listOf("hello" to true), sent)
        assertEquals("", box.binding.messageInputView.text.toString())
    }

    @Test
    fun inputBoxAttachmentButtonsReachTheirHandlers() {
        val box = InputBox(context, null)
        val clicks = mutableListOf<String>()
        box.onInputBoxListener = object : AttachmentSourceListener {
            override fun onCameraClick() { clicks += "camera" }
            override fun onGalleryClick() { clicks += "gallery" }
            override fun onDocumentClick() { clicks += "documents" }
            override fun onUriPicked(uri: android.net.Uri) {}
        }
        // The attachment source buttons live in the nested binding of the expandable button
        // layout.
        val buttons = box.binding.expandableImageButtonLayout.binding
        buttons.cameraButton.performClick()
        buttons.galleryButton.performClick()
        buttons.documentButton.performClick()
        assertEquals(listOf("camera", "gallery", "documents"), clicks)
    }

    @Test
    fun chatBoxSendIsEnabledByNonBlankTextOrAttachments() {
        val box = ChatBoxView(context, Robolectric.buildAttributeSet().build())
        // A scope on Dispatchers.Main, whose work runs when settle idles the main looper.
        box.scope = CoroutineScope(Dispatchers.Main)
        box.onMessageChanged("  ")
        settle()
        assertFalse(box.binding.sendButton.isEnabled)
        box.attachmentsAvailable = true
        settle()
        assertTrue(box.binding.sendButton.isEnabled)
        // Once attachments are removed and the text is blank, the button is disabled again.
        box.attachmentsAvailable = false
        settle()
        assertFalse(box.binding.sendButton.isEnabled)
        box.onMessageChanged("hi")
        settle()
        assertTrue(box.binding.sendButton.isEnabled)
    }
}
