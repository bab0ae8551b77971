package app.contacts2

import app.api.ApiUtils
import app.persistence.dao.NewColleaguesLoader
import contacts.ContactsViewModel

suspend fun syncNewColleagues(viewModel: ContactsViewModel) {
    val dao = viewModel.newColleagueDao
    // Runs the loader on the DAO's own dispatcher rather than on the caller's context.
    ApiUtils.runInContext(dao.dispatcher, NewColleaguesLoader(dao, 1))
}
