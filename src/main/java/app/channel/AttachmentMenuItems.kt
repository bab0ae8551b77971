package app.channel

import app.chat.Alignment as MessageAlignment
import app.messaging.FailedStatus
import app.messaging.MessageStatus
import app.messaging.PendingStatus
import app.messaging.RetryingStatus
import app.messaging.SentStatus
import app.prefs.shared.ChannelMessageItem
import model.MessageStatus as SendState
import com.quaranix.messenger.android.io.model.AttachmentType
import com.quaranix.messenger.android.io.persistence.data.Attachment

/**
 * Builds the context-menu entries for one message item from its current send status.
 */
internal class AttachmentMenuItems(
    private val fragment: ChannelActivity,
    private val item: ChannelMessageItem,
    private val copyItem: MenuItem,
    private val replyItem: MenuItem,
    private val deleteItem: MenuItem,
    private val shareItem: MenuItem,
    private val retryItem: MenuItem,
    private val cancelItem: MenuItem,
    private val viewItem: MenuItem
) : (MessageStatus) -> List<MenuItem> {

    override fun invoke(status: MessageStatus): List<MenuItem> {
        // Delete is offered only when the delete-messaging flag is on (false when absent) and the
        // message state is DELIVERED.
        val deleteFalse = fragment.viewModel.featureManager.sharedPrefsStorage.get(
            "engage_delete_messaging_enabled",
            false
        ) && item.message.status == SendState.DELIVERED
        val alignment = item.alignment
        val att = item.attachment
        // Text-only messages get their own menu, independent of the send status
        if (att == Attachment.EMPTY &&
            !item.message.message.isNullOrBlank() &&
            !item.message.deleted) {
            // Text-only messages offer copy and reply. Copy is dropped for a deleted message.
            val list = mutableListOf(copyItem, replyItem)
            if (item.message.deleted) {
                list.remove(copyItem)
            }
            if (alignment == MessageAlignment.RIGHT && deleteFalse) {
                list.add(deleteItem)
            }
            return list
        }
        return when {
            // This case is checked before any status case, so when it matches, delete is the only
            // entry whatever the status.
            item.message.deleted && deleteFalse && alignment == MessageAlignment.RIGHT -> {
                mutableListOf(deleteItem)
            }
            status is PendingStatus || status is FailedStatus || status is RetryingStatus || status is SentStatus -> {
                when {
                    status is FailedStatus -> listOf(retryItem)
                    status is PendingStatus || status is RetryingStatus -> listOf(cancelItem)
                    status is FailedStatus || status is SentStatus -> {
                        when {
                            att.type == AttachmentType.IMAGE
                                && att.hasPreview() -> {
                                val list = mutableListOf(viewItem)
                                if (alignment == MessageAlignment.RIGHT && deleteFalse) {
                                    list.add(deleteItem)
                                }
                                // This returns from invoke itself, not only from the inner when.
                                return list
                            }
                            att.type == AttachmentType.FILE -> {
                                val list = mutableListOf(viewItem)
                                if (alignment == MessageAlignment.RIGHT && deleteFalse) {
                                    list.add(deleteItem)
                                }
                                return list
                            }
                            else -> emptyList()
                        }
                    }
                    else -> emptyList()
                }
            }
            // A deleted message (someone else's: received) has nothing left to share.
            item.message.deleted -> emptyList()
            else -> {
                // Any status outside the four send types gets share, plus delete under the same
                // rule used above.
                val list = mutableListOf(shareItem)
                if (alignment == MessageAlignment.RIGHT && deleteFalse) {
                    list.add(deleteItem)
                }
                list
            }
        }
    }
}
