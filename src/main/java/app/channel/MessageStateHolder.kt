package app.channel

import app.timeline.tracking.Message
import model.MessageItem

/** What the chat's list decorations read: the messages the list shows now, newest first. */
interface MessageStateHolder {
    fun getCurrentList(): Page?

    class Page(val items: List<Any?>)
}

/** The row's message, under the name the decorations read it by. */
internal fun MessageItem.getMessage(): Message = message
