/*
 * Inflates the attachment row's binding without a parent and binds attachments through
 * AttachmentViewHolder.
 */
package app.news

import android.view.LayoutInflater
import androidx.test.core.app.ApplicationProvider
import com.quaranix.messenger.android.databinding.AttachmentViewBinding
import com.quaranix.messenger.android.io.persistence.data.Attachment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The attachment row shows the attachment it is bound to and takes nothing else. */
@RunWith(RobolectricTestRunner::class)
class AttachmentViewHolderTest {

    @Test
    fun aBoundAttachmentIsShownAndANullItemIsRefused() {
        val binding = AttachmentViewBinding.inflate(LayoutInflater.from(ApplicationProvider.getApplicationContext()), null, false)
        val holder = AttachmentViewHolder(binding)

        // The file name from the bound copy of Attachment.EMPTY must appear in the attachment
        // view's fileName.
        holder.bind(Attachment.EMPTY.copy(name = "report.pdf", length = 2000L))
        assertEquals("report.pdf", binding.attachmentView.binding.fileName.text.toString())
        // Binding null must fail with a NullPointerException, and runCatching captures it for the
        // assertion.
        assertEquals(true, runCatching { holder.bind(null) }.exceptionOrNull() is NullPointerException)
    }
}
