package app.messaging

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quaranix.messenger.android.io.persistence.data.Attachment
import java.io.File

/**
 * Maps an attachment row to a source of [AttachmentRepository.getAttachmentState]; [kind] picks it.
 * 1: whether its file is on the device (its local path, or the path the transfer stores it at);
 * 0: the link an external file opens by, once the transfer stored it (none before).
 */
class AttachmentSwitchMapper(private val repository: AttachmentRepository, private val kind: Int) : (Any?) -> LiveData<Any?> {
    override fun invoke(row: Any?): LiveData<Any?> {
        val attachment = row as Attachment?
        return MutableLiveData<Any?>().apply {
            value = when {
                kind == 1 -> attachment != null &&
                    File(attachment.localPath?.takeIf { it.isNotBlank() } ?: repository.getLocalPath(attachment)).exists()
                else -> attachment?.webViewLink
            }
        }
    }
}

/** Whether the file is on the device, as a transfer state: stored, or nothing transferred yet. */
class AttachmentStateMapper : (Any?) -> Any? {
    override fun invoke(onDevice: Any?): Any? = if (onDevice == true) transfer.TransferStored else transfer.TransferIdle.NONE
}
