package app.timeline.tracking


/**
 * A contact list row showing [contact]; the row is named by the contact's id. The rows of a picked selection
 * are these too ([channelcreate.SelectedContact]: the selected contacts' strip shows the same rows).
 */
open class FileAttachment(contact: CommunityFile) : channelcreate.SelectedContact(contact) {
    open val contactId: String
        get() = contact.id.orEmpty()

    override fun getStableId(): Any = contactId

    override fun content(): Any? = contact

    override fun equals(other: Any?): Boolean = other is FileAttachment && other.contact == contact

    override fun hashCode(): Int = contact.hashCode()
}
