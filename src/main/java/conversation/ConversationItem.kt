package conversation

import app.contacts.ItemModel
import model.Conversation

/** A [Conversation] as a list row. */
class ConversationItem(val conversation: Conversation) : ItemModel() {
    override fun getStableId(): Any = conversation.id
}
