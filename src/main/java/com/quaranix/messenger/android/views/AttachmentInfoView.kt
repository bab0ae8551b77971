/*
 * Shows an attachment's name, a line with its size and extension, and transfer controls whose
 * visibility follows the current transfer state. Setting attachment fills the text views; setting
 * fileTransferStatus switches the progress bar and the retry, cancel and pause buttons. Each
 * status branch changes only some of these views, so what is visible depends on the sequence of
 * states set, not only on the latest one.
 */
package com.quaranix.messenger.android.views

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.Formatter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.quaranix.messenger.android.io.persistence.data.Attachment
import databinding.AttachmentInfoViewBinding
import transfer.FileTransferStatus
import transfer.TransferDone
import transfer.TransferFailed
import transfer.TransferIdle
import transfer.TransferProgress
import transfer.TransferQueued
import transfer.TransferStarting
import transfer.TransferStored
import java.util.Locale

@SuppressLint("WrongConstant")
class AttachmentInfoView(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    var binding: AttachmentInfoViewBinding =
        AttachmentInfoViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * These references are read from the binding created at construction; assigning a new binding
     * later does not retarget them.
     */
    private val fileNameView = binding.fileName
    private val extensionView = binding.fileInfo
    private val retryButton = binding.retryButton
    private val cancelButton = binding.cancelButton
    private val pauseButton = binding.pauseButton
    private val progressBar = binding.progressBar
    var downloadControl: View = binding.downloadControl

    /**
     * The setter updates the views only when the name is non-null; an attachment with no name is
     * stored, but the previous text stays on screen.
     */
    var attachment: Attachment = Attachment.EMPTY
        set(value) {
            field = value
            value.name?.let {
                fileNameView.text = it
                // The extension after the last dot is upper-cased, so photo.jpeg gives JPEG; with
                // 1500 bytes the line reads the formatted size, a bullet, then JPEG, and with size
                // 0 it reads just JPEG.
                extensionView.text = attachment.name.let { fileName ->
                    val extension = fileName?.substringAfterLast('.', "") ?: "bin"
                    extension.uppercase(Locale.US)
                }.let { extension ->
                    val numBytes = attachment.size ?: 0L
                    val description = if (numBytes > 0) {
                        String.format("%s  \u2022  %s", Formatter.formatFileSize(context, numBytes), extension)
                    } else {
                        extension
                    }
                    description
                }
            }
        }

    /**
     * The setter does not run for this initial value, so the views keep their layout defaults
     * until the first assignment.
     */
    var fileTransferStatus: FileTransferStatus = TransferIdle.NONE
        set(value) {
            // The field is stored only after the branch runs, so a status that reaches else throws
            // and leaves the previous value in place.
            when (value) {
                is TransferQueued -> {
                    cancelButton.visibility = View.GONE
                    pauseButton.visibility = View.GONE
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = 0
                }
                is TransferProgress -> {
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = value.progress
                }
                // Done and Stored set the same views: retry is shown, and cancel and the progress
                // bar are hidden.
                TransferDone -> {
                    progressBar.visibility = View.GONE
                    cancelButton.visibility = View.GONE
                    retryButton.visibility = View.VISIBLE
                    extensionView.visibility = View.VISIBLE
                }
                TransferStored -> {
                    progressBar.visibility = View.GONE
                    retryButton.visibility = View.VISIBLE
                    cancelButton.visibility = View.GONE
                    extensionView.visibility = View.VISIBLE
                }
                // Failed only hides the progress bar and shows the extension, so the buttons keep
                // whatever visibility the previous state left.
                TransferFailed -> {
                    progressBar.visibility = View.GONE
                    extensionView.visibility = View.VISIBLE
                }
                TransferIdle.PAUSED -> {
                    extensionView.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                    pauseButton.visibility = View.VISIBLE
                    cancelButton.visibility = View.GONE
                }
                TransferStarting -> {
                    pauseButton.visibility = View.GONE
                    cancelButton.visibility = View.GONE
                    progressBar.visibility = View.VISIBLE
                }
                // NONE is the only state that shows cancel, and it also hides retry and pause.
                TransferIdle.NONE -> {
                    cancelButton.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                    retryButton.visibility = View.GONE
                    pauseButton.visibility = View.GONE
                    extensionView.visibility = View.VISIBLE
                }
                else -> throw NoWhenBranchMatchedException()
            }
            field = value
        }
}
