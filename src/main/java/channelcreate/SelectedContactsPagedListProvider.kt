/*
 * Builds LiveData of paged contact lists from one shared SelectedContactsDataSourceFactory. Each
 * createPagedList call first gives the factory the selection list, then builds a
 * LivePagedListBuilder that fetches on the IO executor.
 */
package channelcreate

import app.contacts.ItemModel
import app.contacts.ObservableContactList
import errors.ErrorHandler
import androidx.arch.core.executor.ArchTaskExecutor as AppExecutors
import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import io.reactivex.rxjava3.core.Scheduler as ApiClient

class SelectedContactsPagedListProvider(errorHandler: ErrorHandler,
                                            mainThreadScheduler: ApiClient,
                                            backgroundScheduler: ApiClient) {

    val dataSourceFactory = SelectedContactsDataSourceFactory(errorHandler, mainThreadScheduler,
            backgroundScheduler)

    fun createPagedList(selectedContacts: ObservableContactList) : LiveData<PagedList<ItemModel>> {
        // This is assigned before building so the factory's lateinit list is set. Later calls
        // replace it on the one shared factory.
        dataSourceFactory.selectedContacts = selectedContacts
        // Uses pages of 80 items with placeholders enabled, so rows that are not yet loaded appear
        // as null items.
        val config = PagedList.Config.Builder()
                .setPageSize(40 * 2)
                .setEnablePlaceholders(true)
                .build()

        val fetchDispatcher = AppExecutors.getIOThreadExecutor().asCoroutineDispatcher()
        return LivePagedListBuilder(dataSourceFactory, config)
                .setFetchExecutor(AppExecutors.getIOThreadExecutor()).build()

    }

}
