package model

import app.contacts.ItemModel

/** A [Contact] as a list row. */
class ContactItem(val contact: Contact) : ItemModel() {
    override fun getStableId(): Any = contact.id
}
