/*
 * Turns attachments into viewer or share intents and exposes each attachment's transfer state as
 * LiveData. observeAttachment gives the empty attachment a fixed idle state without asking the
 * repository; otherwise it switch-maps the repository's state stream through a DispatchingLambda
 * built with code 11, the action and the attachment. openFile converts a file to a FileProvider
 * content URI and starts a view intent, falling back to shareUri when no app handles it.
 */
package app.attachments

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import app.messaging.AttachmentRepository
import app.messaging.MimeTypeGuesser
import com.quaranix.messenger.android.io.persistence.data.Attachment
import com.quaranix.winside.engage.android.R
import errors.ErrorHandler
import transfer.FileTransferStatus as AttachmentState
import transfer.TransferIdle
import unnamed.DispatchingLambda
import java.io.File

class AttachmentOpener(
    val activity: Context,
    val errorHandler: ErrorHandler,
    val fileTransferManager: AttachmentRepository,
    val mimeTypeGuesser: MimeTypeGuesser
) {

    /**
     * FileProvider.getUriForFile only succeeds when this authority matches a provider declared in
     * the app manifest.
     */
    val authority = "${activity.applicationContext.packageName}.fileprovider"

    fun observeAttachment(attachment: Attachment, action: AttachmentActionLambda): LiveData<AttachmentState> = when {
        // EMPTY is detected by equality, and the returned LiveData already holds
        // TransferIdle.NONE, so observers get a value at once.
        attachment == Attachment.EMPTY -> MutableLiveData<AttachmentState>().apply {
            value =  TransferIdle.NONE
        }
        else -> fileTransferManager.getAttachmentState(attachment)
            .switchMap(DispatchingLambda(11, action, attachment) as (Any?) -> LiveData<AttachmentState>)
    }

    fun shareUri(uri: Uri, mimeType: String) {
        val shareIntent =
            Intent().apply {
                action = Intent.ACTION_SEND
                type = mimeType
                putExtra(Intent.EXTRA_STREAM, uri)
                // The context may not be an Activity, and starting an activity from a non-activity
                // context requires FLAG_ACTIVITY_NEW_TASK.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

        Intent.createChooser(shareIntent, activity.getString(R.string.shared_share_with))
            .run {
                // The chooser is the intent actually started, so it needs the new-task flag as
                // well; the read grant stays on the inner send intent.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(this)
            }
    }

    fun openFile(file: File, mimeType: String) {
        try {
            val uri = FileProvider.getUriForFile(activity, authority, file)
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                type = mimeType
                // setDataAndType sets both values together, because setType on its own clears the
                // intent's data URI.
                setDataAndType(uri, mimeType)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // NO_HISTORY keeps the viewer off the back stack once the user leaves it.
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            }
            try {
                activity.startActivity(intent)
            } catch (exception: ActivityNotFoundException) {
                // No viewer installed: fall back to sharing.
                shareUri(uri, mimeType)
            }
        } catch (e: Exception) {
            // Any other failure, such as getUriForFile rejecting the file or an error during the
            // share fallback, goes to the error handler instead of propagating.
            errorHandler.handle(e)
        }
    }

    /** Opens the attachment's file on the device in a viewer (as the open action of [observeAttachment] does). */
    fun open(attachment: Attachment) = AttachmentActionLambda(this, attachment, 0)(attachment)
}
