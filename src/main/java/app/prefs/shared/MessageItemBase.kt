package app.prefs.shared

import app.timeline.tracking.Message

/** A row of a channel's message list: the message it shows and the id the list tells rows apart by. */
abstract class MessageItemBase : app.contacts.ItemModel() {
    abstract val message: Message

    abstract fun getId(): Any

    override fun getStableId(): Any = getId()
}
