package app.channel

import androidx.lifecycle.t1_2
import app.format.MarkdownTextFormatter
import app.message.MessageAlignment
import app.messaging.FailedStatus
import app.messaging.MessageStatus
import app.messaging.PendingStatus
import app.messaging.RetryingStatus
import app.messaging.SentStatus
import app.prefs.shared.ChannelMessageItem
import app.timeline.tracking.SendState
import com.quaranix.messenger.android.io.model.AttachmentType
import com.quaranix.messenger.android.io.persistence.data.Attachment

/**
 * Builds the context-menu entries for one message item from its current send status.
 */
internal class AttachmentMenuItems(
    private val fragment: MessageStateHolder,
    private val item: ChannelMessageItem,
    private val saveItem: MenuItem,
    private val openItem: MenuItem,
    private val replyItem: MenuItem,
    private val shareItem: MenuItem,
    private val retryItem: MenuItem,
    private val cancelItem: MenuItem,
    private val viewItem: MenuItem
) : (MessageStatus) -> List<MenuItem> {

    override fun invoke(status: MessageStatus): List<MenuItem> {
        // Reply is allowed only when the delete-messaging flag is on (false when absent) and the
        // message state is DELIVERED.
        val deleteFalse = (MarkdownTextFormatter.getOrDefault(
            fragment.featureManager.config.flags,
            "engage_delete_messaging_enabled",
            false,
            "get(...)"
        ) as Boolean) && item.message.sendState == SendState.DELIVERED
        val alignment = item.alignment
        val att = item.attachment
        // Text-only messages get their own menu, independent of the send status
        if (att == Attachment.EMPTY &&
            !item.message.text.isNullOrBlank() &&
            !item.message.isDeleted) {
            // Text-only messages offer save and open. Save is dropped when t1_2.p(item) holds.
            val list = mutableListOf(saveItem, openItem)
            if (t1_2.p(item)) {
                list.remove(saveItem)
            }
            if (alignment == MessageAlignment.RIGHT && deleteFalse) {
                list.add(replyItem)
            }
            return list
        }
        return when {
            // This case is checked before any status case, so when it matches, reply is the only
            // entry whatever the status.
            t1_2.p(item) && deleteFalse && alignment == MessageAlignment.RIGHT -> {
                mutableListOf(replyItem)
            }
            status is PendingStatus || status is FailedStatus || status is RetryingStatus || status is SentStatus -> {
                when {
                    // t1_2.o is tested first, so retry wins even over the cancel entry for pending
                    // or retrying statuses.
                    t1_2.o(status) -> listOf(retryItem)
                    status is PendingStatus || status is RetryingStatus -> listOf(cancelItem)
                    status is FailedStatus || status is SentStatus -> {
                        when {
                            att.type == AttachmentType.IMAGE
                                && att.hasPreview() -> {
                                val list = mutableListOf(viewItem)
                                if (alignment == MessageAlignment.RIGHT && deleteFalse) {
                                    list.add(replyItem)
                                }
                                // This returns from invoke itself, not only from the inner when.
                                return list
                            }
                            t1_2.n(status, att) -> {
                                val list = mutableListOf(viewItem)
                                if (alignment == MessageAlignment.RIGHT && deleteFalse) {
                                    list.add(replyItem)
                                }
                                return list
                            }
                            else -> emptyList()
                        }
                    }
                    else -> emptyList()
                }
            }
            else -> {
                // Any status outside the four send types gets share, plus reply under the same
                // rule used above.
                val list = mutableListOf(shareItem)
                if (alignment == MessageAlignment.RIGHT && deleteFalse) {
                    list.add(replyItem)
                }
                list
            }
        }
    }
}
