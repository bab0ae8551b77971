/*
 * Builds a ContactsViewModel whose paged list shows active colleagues who joined recently. It
 * takes its dependencies from the AppComponent2 providers and binds the current time into a Room
 * query over newColleagues joined with contact. That query is wrapped in a
 * ColleagueDataSourceFactory mapped to ContactItem, and pages of twenty are loaded on the database
 * executor. colleaguesOnly is passed to the view model unchanged.
 */
package app.di2

import io.reactivex.rxjava3.core.Scheduler as ApiClient
import app.messaging.AttachmentRepository
import app.persistence.dao.ChannelDao3
import app.persistence.dao.ContactDao
import app.persistence.dao.NewColleagueDao as NewColleaguesDao
import app.prefs.shared.SharedPrefsStorage
import interactor.ColleagueLoader
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import contacts.ContactFunction
import contacts.ContactsViewModel
import errors.ErrorHandler
import androidx.arch.core.executor.ArchTaskExecutor as AppExecutors
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import paging.ColleagueDataSourceFactory
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList.Config.Builder as PagedListConfigBuilder
import androidx.room.RoomSQLiteQuery as CancellationSignal2
import translations.TranslationsRepository
import java.util.concurrent.Executor

class ColleagueSourceFactory(val component: AppComponent2) {

    fun create(colleaguesOnly: Boolean): ContactsViewModel {
        val activity = component
        // Each provider result is cast to the type it is used as; a provider returning another
        // type fails here with ClassCastException.
        val apiClient = activity.apiClientProvider.get() as ApiClient
        val dataModule = component

        val colleagueLoader = AppComponent2.createColleagueLoader(dataModule)

        val errorHandler = activity.errorHandlerProvider.get() as ErrorHandler
        val contactDao = activity.contactDaoProvider.get() as ContactDao
        val appComponent = component
        val newColleaguesDao = appComponent.newColleaguesDaoProvider.get() as NewColleaguesDao
        val dbExecutor = appComponent.dbExecutorProvider.get() as Executor

        // Active colleagues who joined within the last week (604800000 ms), unseen ones first.
        val currentTimeMillis = System.currentTimeMillis()
        // The SQL has one placeholder, the current time, so one argument slot is reserved.
        val query = CancellationSignal2.acquire(
            argumentCount = 1,
            query = "SELECT c.* FROM newColleagues AS n JOIN contact AS c ON (n.id = c.id) WHERE ? - n.joinedTs < 604800000 AND c.active = 1 ORDER BY n.userHasSeen ASC, n.joinedTs DESC"
        )
        // The time is bound once, when create runs. Later reloads of the data source reuse the
        // same value, so the week is measured from that moment. For example, a colleague who
        // joined six days earlier (518400000 ms) is included, and one who joined eight days
        // earlier is not.
        query.bindLong(1, currentTimeMillis)

        // map turns each loaded element into a ContactItem as pages arrive, so the paged list
        // holds ContactItem values.
        val colleagueDataSourceFactory = ColleagueDataSourceFactory(
            newColleaguesDao,
            query,
            8
        ).map { app.timeline.tracking.ContactItem(it) }

        val configBuilder = PagedListConfigBuilder()
        // Only the page size is set; the other Config values keep the paging library defaults,
        // such as an initial load of three pages.
        configBuilder.setPageSize(20)
        val pagedListConfig = configBuilder.build()

        AppExecutors.getIOThreadExecutor().asCoroutineDispatcher()
        val fetchDispatcher = dbExecutor.asCoroutineDispatcher()

        // setFetchExecutor runs page loads on dbExecutor instead of the builder's default IO
        // executor, which keeps queries off the main thread.
        val livePagedList = LivePagedListBuilder(colleagueDataSourceFactory, pagedListConfig)
            .setFetchExecutor(dbExecutor)
            .build()

        // The newColleaguesDao and dbExecutor arguments are fetched from the providers again here.
        // Whether they are the instances used above depends on how those providers are scoped.
        return ContactsViewModel(
            apiClient,
            colleagueLoader,
            errorHandler,
            contactDao,
            livePagedList,
            activity.newColleaguesDaoProvider.get() as NewColleaguesDao,
            activity.dbExecutorProvider.get() as Executor,
            activity.sharedPrefsStorageProvider.get() as SharedPrefsStorage,
            colleaguesOnly,
            activity.translationsRepositoryProvider.get() as TranslationsRepository
        )
    }
}
