package app.contacts2

import database.runInTransaction
import model.ContactItem

/**
 * Marks the contact as seen inside one database transaction, using the view model's repository.
 */
suspend fun ContactsFragment.fetchItemLabel(contactItem: ContactItem) {
    val viewModel = getViewModel()
    val contactId = contactItem.contact.id
    val repository = viewModel.contactsRepository
    runInTransaction(repository.database) { repository.markAsSeen(contactId) }
}
