/*
 * Item model for one selected contact. Equality and hashing use the contact alone, and the stable
 * id is the contact id.
 */
package channelcreate

import app.contacts.ItemModel
import app.timeline.tracking.CommunityFile

open class SelectedContact(open val contact: CommunityFile) : ItemModel() {

    override fun getStableId(): Any {
        return contact.contactId
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelectedContact) return false

        if (contact != other.contact) return false

        return true
    }

    override fun hashCode(): Int {
        return contact.hashCode()
    }

    override fun toString(): String {
        return "SelectedContact(contact=$contact)"
    }
}
