/*
 * Checks what the attachment info view shows. It shows the file name and a line with the size and
 * extension, which is empty when there is no length. Each transfer status shows its own set of
 * controls.
 */
package com.quaranix.messenger.android.views

import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.quaranix.messenger.android.io.persistence.data.Attachment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import transfer.TransferDone
import transfer.TransferIdle
import transfer.TransferProgress
import transfer.TransferQueued

@RunWith(RobolectricTestRunner::class)
class AttachmentInfoViewTest {
    private val view = AttachmentInfoView(ApplicationProvider.getApplicationContext(), null)

    /**
     * Returns, in the order given, whether each view is VISIBLE.
     */
    private fun shown(vararg views: View) = views.map { it.visibility == View.VISIBLE }

    @Test
    fun theNameAndTheSizeWithTheExtensionShow() {
        view.attachment = Attachment.EMPTY.copy(name = "report.pdf", length = 2000L)
        assertEquals("report.pdf", view.binding.fileName.text.toString())
        // 2000 bytes show as 2.00 kB, joined to the upper-case extension by a spaced bullet.
        assertEquals("2.00 kB  \u2022  PDF", view.binding.fileInfo.text.toString())

        // With no length and no extension, the info line is empty.
        view.attachment = Attachment.EMPTY.copy(name = "notes", length = null)
        assertEquals("", view.binding.fileInfo.text.toString())
    }

    @Test
    fun eachTransferStatusShowsItsControls() = with(view.binding) {
        view.fileTransferStatus = TransferIdle.NONE
        assertEquals(listOf(true, false, false, false), shown(cancelButton, progressBar, retryButton, pauseButton))

        view.fileTransferStatus = TransferQueued
        // Queued is set first and then replaced by progress 40, and only the final state is
        // checked.
        view.fileTransferStatus = TransferProgress(40)
        assertEquals(listOf(false, true), shown(cancelButton, progressBar))
        assertEquals(40, progressBar.progress)

        view.fileTransferStatus = TransferDone
        assertEquals(listOf(false, false, true), shown(cancelButton, progressBar, retryButton))
    }
}
