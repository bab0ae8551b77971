/*
 * Builds a fresh contacts paged source each time paging asks for one. It first detaches the
 * previous source's subscriptions and invalidation callback, then publishes the new source through
 * presenterHolder for observers.
 */
package app.contacts

import androidx.lifecycle.MutableLiveData as t0_2
import androidx.paging.DataSource
import channelcreate.AuthorClick
import channelcreate.SelectedContactsDataSourceFactory

abstract class ContactsPresenterHost : DataSource.Factory<Int, ItemModel>() {
    val presenterHolder = t0_2<ContactsPagedSource>()

    final override fun create(): DataSource<Int, ItemModel> {
        // Detach the previous source before a new one takes its place
        val previous = presenterHolder.value
        if (previous != null) {
            previous.subscriptions.clear()
            previous.removeInvalidatedCallback(DataSource.InvalidatedCallback(previous.invalidator))
        }
        // This only works when the factory is a SelectedContactsDataSourceFactory; otherwise the
        // cast throws ClassCastException.
        val source: ContactsPagedSource = (this as SelectedContactsDataSourceFactory).run {
            AuthorClick(
                errorHandler,
                mainThreadScheduler,
                backgroundScheduler,
                selectedContacts
            )
        }
        source.observeChanges()
        presenterHolder.postValue(source)
        return source
    }
}
