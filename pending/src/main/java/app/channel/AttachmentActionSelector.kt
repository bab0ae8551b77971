/*
 * Maps a message status to one of the callbacks passed in. The cases are checked in order and the
 * first match wins. For example, a pending status returns openAction, even for an image with a
 * preview.
 */
package app.channel

import androidx.lifecycle.t1_2
import app.common.ActionPlaceholder
import app.messaging.FailedStatus
import app.messaging.MessageStatus
import app.messaging.PendingStatus
import app.messaging.RetryingStatus
import app.messaging.SentStatus
import app.prefs.shared.ChannelMessageItem
import com.quaranix.messenger.android.io.model.AttachmentType

internal class AttachmentActionSelector(
    private val openAction: () -> Unit,
    private val retryAction: () -> Unit,
    private val item: ChannelMessageItem,
    private val downloadAction: () -> Unit,
    private val viewAction: () -> Unit,
    private val deleteAction: () -> Unit
) : (MessageStatus) -> (() -> Unit) {

    override fun invoke(status: MessageStatus): () -> Unit = when {
        status is PendingStatus || status is RetryingStatus -> openAction
        t1_2.o(status) -> retryAction
        item.attachment.type == AttachmentType.IMAGE && item.attachment.hasPreview() -> downloadAction
        t1_2.n(status, item.attachment) -> viewAction
        // Any status outside the four send types stops here, so later cases see only those four
        // types.
        status !is PendingStatus && status !is FailedStatus && status !is RetryingStatus && status !is SentStatus -> deleteAction
        // Only FailedStatus or SentStatus can get this far. Pending and retrying are taken by the
        // first case, and every other type is taken by the case above.
        !t1_2.o(status) -> ActionPlaceholder(17)
        else -> retryAction
    }
}
