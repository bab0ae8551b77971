package app.timeline.tracking

import app.contacts.ItemModel

/** A contact list row showing [contact]; the row is named by the contact's id. */
open class FileAttachment(open val contact: CommunityFile) : ItemModel() {
    open val contactId: String
        get() = contact.id.orEmpty()

    override fun getStableId(): Any = contactId

    override fun content(): Any? = contact

    override fun equals(other: Any?): Boolean = other is FileAttachment && other.contact == contact

    override fun hashCode(): Int = contact.hashCode()
}
