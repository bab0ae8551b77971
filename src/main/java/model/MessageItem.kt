package model

import app.timeline.tracking.Message
import com.quaranix.messenger.android.io.persistence.data.Attachment

/**
 * One row of a channel's message list: the stored message (its author is the message's contact) and its
 * first attachment ([Attachment.EMPTY] when it has none).
 */
data class MessageItem(val message: Message, val attachment: Attachment = Attachment.EMPTY) {
    val authorId: String? get() = message.contact

    companion object {
        @JvmField
        val EMPTY = MessageItem(Message.EMPTY)
    }
}
