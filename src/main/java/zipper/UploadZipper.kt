package zipper

import app.channel.MessageWithUploads
import app.message.repository.UploadRepository
import io.reactivex.functions.Function3

/** Combines the row counts of a finished upload's clean-up: true when any row was removed. */
class UploadZipper(val kind: Int, val messageWithUploads: MessageWithUploads, val fileUploadId: String, val owner: UploadRepository) :
    Function3<Int, Int, Int, Boolean> {
    override fun apply(attachments: Int, attachmentUploads: Int, messageUploads: Int): Boolean =
        attachments + attachmentUploads + messageUploads > 0
}
