/*
 * Carries the error handler, both schedulers and the selection list to a ContactsPresenterHost.
 * selectedContacts must be set before it is first read.
 */
package channelcreate

import app.contacts.ContactsPresenterHost
import app.contacts.ObservableContactList
import errors.ErrorHandler
import io.reactivex.rxjava3.core.Scheduler as ApiClient

class SelectedContactsDataSourceFactory(val errorHandler: ErrorHandler,
                                        val mainThreadScheduler: ApiClient, val backgroundScheduler: ApiClient
) : ContactsPresenterHost() {
    lateinit var selectedContacts: ObservableContactList
}
