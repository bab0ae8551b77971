package messages

import app.timeline.tracking.Message
import channels.GroupMembers

/**
 * A channel row's preview of its last message: in a group its sender's name comes first; a deleted
 * message reads [deletedText] (asked for when a row shows one).
 */
open class MessageRenderer(private val deletedText: () -> CharSequence = { "" }) {
    open fun render(message: Message, members: GroupMembers?): CharSequence {
        val text = if (message.deleted) deletedText() else message.message.orEmpty()
        val sender = members?.find(message.contact)?.displayName
        return if (sender.isNullOrEmpty()) text else "$sender: $text"
    }

    /** A chat row's text: the message's own, without a sender. */
    open fun render(message: Message): CharSequence? = render(message, null)
}
