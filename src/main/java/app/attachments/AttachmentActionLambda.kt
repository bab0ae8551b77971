package app.attachments

import androidx.core.content.FileProvider
import com.quaranix.messenger.android.io.persistence.data.Attachment
import java.io.File

class AttachmentActionLambda(
    private val opener: AttachmentOpener,
    private val attachment: Attachment,
    private val action: Int,
): (Any) -> Unit {
    override fun invoke(p1: Any) {
        // Only the share branch reads the MIME type from this argument; the open branch takes both
        // path and type from the constructor's attachment.
        val item = p1 as Attachment
        // Action 0 opens the file, any other action shares it.
        when(action) {
            0 -> opener.openFile(
                // Prefer the attachment's own local path, else ask the transfer manager.
                (attachment.localPath?.takeIf { it.isNotBlank() }
                    ?: opener.fileTransferManager.getLocalPath(attachment))
                    .let { File(it) },
                attachment.mimeType ?: "*/*"
            )
            else -> opener.shareUri(
                (attachment.localPath?.takeIf { it.isNotBlank() }
                    ?: opener.fileTransferManager.getLocalPath(attachment))
                            .let {
                            // Sharing needs a content URI, built here with the same authority that
                            // openFile uses.
                            FileProvider.getUriForFile(opener.activity, opener.authority, File(it))
                        },
                item.mimeType ?: "*/*"
            )

        }
    }
}
