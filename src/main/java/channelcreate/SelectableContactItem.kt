/*
 * Pairs a contact with a selection flag for one row of a selectable contact list.
 */
package channelcreate

import app.timeline.tracking.CommunityFile
import app.timeline.tracking.FileAttachment

class SelectableContactItem(override val contact: CommunityFile, val selected: Boolean) : FileAttachment(contact) {
    override val contactId: String
        get() = contact.contactId

    /**
     * The stable id comes only from the contact id, so toggling selection keeps the row's
     * identity.
     */
    override fun getStableId(): Any = contactId

    /**
     * Items are equal only when both the contact and the flag match, so a flag change counts as
     * changed content.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelectableContactItem) return false

        if (contact != other.contact) return false
        if (selected != other.selected) return false

        return true
    }

    override fun hashCode(): Int {
        var result = contact.hashCode()
        result = 31 * result + selected.hashCode()
        return result
    }

    override fun toString(): String {
        return "SelectableContactItem(contact=$contact, selected=$selected)"
    }


}
