/*
 * Base for attachment upload rows, with a shared helper that shows upload progress from the
 * ServiceRepository while an upload is running.
 */
package app.channel

import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.quaranix.messenger.android.io.model.UploadState
import app.timeline.tracking.AttachmentUpload
import app.messaging.ServiceRepository

abstract class UploadViewHolder(
    view: View,
    val lifecycleOwner: LifecycleOwner,
    val fileUploader: ServiceRepository
) : RecyclerView.ViewHolder(view) {

    abstract fun bind(bindItem: AttachmentUpload)

    fun updateUploadProgress(upload: AttachmentUpload, progressBarContainer: FrameLayout, progressBar: ProgressBar) {
        when (upload.state) {
            // Every state except UPLOADING hides the progress container.
            UploadState.WAITING, UploadState.QUEUED, UploadState.COPIED, UploadState.UPLOADED, UploadState.ERROR -> {
                progressBarContainer.visibility = View.GONE
            }
            UploadState.UPLOADING -> {
                progressBarContainer.visibility = View.VISIBLE
                // A null progress LiveData leaves the container visible with the bar unchanged.
                // Otherwise the bar follows the progress for the owner's lifecycle.
                fileUploader.getUploadProgress(upload.id)?.observe(lifecycleOwner) { progress ->
                    progressBar.progress = progress
                }
            }
        }
    }
}
