package channelcreate

import app.contacts.ListPagedSource
import app.contacts.ObservableContactList
import errors.ErrorHandler
import io.reactivex.rxjava3.core.Scheduler

/** The paged source of the contacts picked for a new channel. */
class AuthorClick(errorHandler: ErrorHandler, mainScheduler: Scheduler, backgroundScheduler: Scheduler, list: ObservableContactList) :
    ListPagedSource(errorHandler, mainScheduler, backgroundScheduler, list)
