package app.contacts

import androidx.lifecycle.t0_2
import channelcreate.AuthorClick
import channelcreate.SelectedContactsDataSourceFactory
import ul.b_2
import z8.l1_2
import z8.n0_2

abstract class ContactsPresenterHost : b_2() {
    val presenterHolder = t0_2<ContactsPagedSource>()

    /**
     * Replacing the source first clears the old one's subscriptions and passes its invalidator to
     * g, so that instance stops reacting to list changes.
     */
    final override fun e(): n0_2 {
        // Detach the previous source before a new one takes its place
        val previous = presenterHolder.d()
        if (previous != null) {
            previous.subscriptions.c()
            previous.g(l1_2(previous.invalidator))
        }
        val source: ContactsPagedSource = (this as SelectedContactsDataSourceFactory).run {
            AuthorClick(
                errorHandler,
                mainThreadScheduler,
                backgroundScheduler,
                selectedContacts
            )
        }
        source.observeChanges()
        // The holder keeps the current source, which the next call detaches.
        presenterHolder.j(source)
        return source
    }
}
