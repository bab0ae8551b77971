/*
 * Suspends while a NewColleaguesLoader runs on the contacts repository's own dispatcher.
 */
package app.contacts2

import app.persistence.dao.NewColleaguesLoader
import contacts.ContactsViewModel
import kotlinx.coroutines.withContext

suspend fun syncNewColleagues(viewModel: ContactsViewModel) {
    val dao = viewModel.contactsRepository
    withContext(dao.dispatcher, NewColleaguesLoader(dao, 1))
}
