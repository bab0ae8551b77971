/*
 * Checks AttachmentPreviewAdapter with a PreviewManager that has loaded the backend's preview
 * formats. In those formats only image/png can be previewed. updateAttachments returns a position
 * for each list given, each position is bound to an image row or a file row, a file row's cancel
 * button reaches the ChannelUpdateListener, and the progress bar shows only while a file is
 * uploading. View holders are created and bound by hand, with no RecyclerView.
 */
package app.channel

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.messaging.PreviewManager
import app.messaging.ServiceRepository
import app.network.NetworkFixture
import app.timeline.tracking.AttachmentUpload
import com.bumptech.glide.Glide
import com.quaranix.messenger.android.io.model.UploadState
import com.quaranix.winside.engage.android.R
import imagecache.ImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import services.WebSocketServiceStarter

@RunWith(RobolectricTestRunner::class)
class AttachmentPreviewAdapterTest {

    /**
     * Runs LiveData work at once on the test thread, so bound rows reflect state without waiting.
     */
    @get:Rule
    val instantTasks = InstantTaskExecutorRule()

    private val fixture = NetworkFixture()
    private val dismissed = mutableListOf<AttachmentUpload>()
    /**
     * The owner is RESUMED, so observers the rows register with it are active straight away.
     */
    private val owner = object : LifecycleOwner {
        override val lifecycle = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }
    }

    @After
    fun stop() = fixture.stop()

    private fun upload(id: String, name: String, type: String, state: UploadState) =
        AttachmentUpload(id, null, "file:///tmp/$name", name, type, 10L, 0L, null, state, false)

    /**
     * Signs in, makes the backend offer previews only for image/png, and refreshes the
     * PreviewManager before building the adapter, so the adapter can tell which types to show as
     * image rows.
     */
    private fun adapter(): AttachmentPreviewAdapter = runBlocking {
        fixture.useApiContext()
        fixture.signInWithCode()
        fixture.backend.previewFormats = mapOf("image/png" to listOf("png"))
        val previews = PreviewManager(fixture.context, fixture.api, fixture.prefs, Dispatchers.IO, fixture.errorHandler, WebSocketServiceStarter())
        previews.refresh()
        AttachmentPreviewAdapter(ImageLoader(fixture.context, Glide.with(fixture.context)) { it },
            ChannelUpdateListener { dismissed += it }, previews, ServiceRepository(), owner)
    }

    /**
     * Creates a holder for the view type at that position, with a FrameLayout as parent, and binds
     * it as the list would.
     */
    private fun bound(adapter: AttachmentPreviewAdapter, position: Int): UploadViewHolder {
        val holder = adapter.onCreateViewHolder(FrameLayout(fixture.context), adapter.getItemViewType(position))
        adapter.onBindViewHolder(holder, position)
        return holder
    }

    @Test
    fun previewableTypesGetImageRowsOthersFileRowsAndCancelGoesToTheListener() {
        val adapter = adapter()
        val image = upload("u1", "photo.png", "image/png", UploadState.QUEUED)
        val file = upload("u2", "notes.zip", "application/zip", UploadState.QUEUED)

        // updateAttachments returns 0 for the first list and 1 when the zip is added after the
        // image. The same list given again returns NO_POSITION.
        assertEquals(0, adapter.updateAttachments(listOf(image)))
        assertEquals(1, adapter.updateAttachments(listOf(image, file)))
        assertEquals(androidx.recyclerview.widget.RecyclerView.NO_POSITION, adapter.updateAttachments(listOf(image, file)))

        // The PNG, a previewable type, gets an image row; the zip gets a file row showing its
        // name.
        assertTrue(bound(adapter, 0) is ImageUploadViewHolder)
        val fileRow = bound(adapter, 1)
        assertTrue(fileRow is FileUploadViewHolder)
        assertEquals("notes.zip", fileRow.itemView.findViewById<TextView>(R.id.fileName).text.toString())
        // Tapping cancel on the zip's row hands that upload, and only it, to the listener.
        fileRow.itemView.findViewById<View>(R.id.cancelButton).performClick()
        assertEquals(listOf(file), dismissed)
    }

    @Test
    fun progressShowsOnlyWhileUploading() {
        val adapter = adapter()
        // One upload is UPLOADING and one UPLOADED, to check the progress container's visibility
        // in each state.
        adapter.updateAttachments(listOf(upload("u1", "a.zip", "application/zip", UploadState.UPLOADING),
            upload("u2", "b.zip", "application/zip", UploadState.UPLOADED)))

        assertEquals(View.VISIBLE, bound(adapter, 0).itemView.findViewById<View>(R.id.fileUploadProgressBarContainer).visibility)
        assertEquals(View.GONE, bound(adapter, 1).itemView.findViewById<View>(R.id.fileUploadProgressBarContainer).visibility)
    }
}
