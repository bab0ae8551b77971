package model

import app.timeline.tracking.Message

/** One row of a channel's message list: the stored message; its author is the message's contact. */
data class MessageItem(val message: Message) {
    val authorId: String? get() = message.contact

    companion object {
        @JvmField
        val EMPTY = MessageItem(Message.EMPTY)
    }
}
