/*
 * Marks a contact as seen by its id, inside a database transaction on the fragment's contacts
 * repository.
 */
package app.contacts2

import androidx.room.withTransaction
import app.timeline.tracking.ContactItem

suspend fun ContactsFragment.fetchItemLabel(contactItem: ContactItem) {
    val viewModel = viewModel
    val contactId = contactItem.contact.id
    val repository = viewModel.contactsRepository
    repository.database.withTransaction { repository.markAsSeen(contactId) }
}
