package channelcreate

import app.contacts.ItemModel
import app.contacts.ObservableContactList
import errors.ErrorHandler
import executor.AppExecutors
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import paging.FetchScheduler
import paging.LivePagedList
import paging.PagedListConfigBuilder
import reactive.ApiClient

internal class SelectedContactsPagedListProvider(errorHandler: ErrorHandler,
                                            mainThreadScheduler: ApiClient,
                                            backgroundScheduler: ApiClient) {

    val dataSourceFactory = SelectedContactsDataSourceFactory(errorHandler, mainThreadScheduler,
            backgroundScheduler)

    fun createPagedList(selectedContacts: ObservableContactList) : LivePagedList<Int, ItemModel> {
        // Each call replaces the list used by the shared factory, including for data sources
        // created later.
        dataSourceFactory.selectedContacts = selectedContacts
        // The page size is 40 * 2 = 80 items. With placeholders enabled, unloaded rows arrive as
        // null items, which the adapters map to view type -1.
        val config = PagedListConfigBuilder<Int, ItemModel>()
                .setPageSize(40 * 2)
                .setEnablePlaceholders(true)
                .build()

        // Data sources are created and fetched on the IO executor, and results are delivered on
        // the main-thread executor.
        val fetchDispatcher = AppExecutors.getIOThreadExecutor().asCoroutineDispatcher()
        // GlobalScope ties paging work to no screen lifecycle.
        return LivePagedList(
                coroutineScope = GlobalScope,
                config = config,
                boundaryCallback = null,
                fetchDispatcher = fetchDispatcher,
                fetchScheduler = FetchScheduler(
                        fetchDispatcher = fetchDispatcher,
                        dataSourceFactory = { dataSourceFactory.create(fetchDispatcher) }
                ),
                notifyDispatcher = AppExecutors.getMainThreadExecutor().asCoroutineDispatcher())

    }

}
