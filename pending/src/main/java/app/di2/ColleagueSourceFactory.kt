package app.di2

import api.ApiClient
import app.messaging.AttachmentRepository
import app.persistence.dao.ChannelDao3
import app.persistence.dao.ContactDao
import app.persistence.dao.NewColleaguesDao
import app.prefs.shared.SharedPrefsStorage
import colleagues.ColleagueLoader
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import contacts.ContactFunction
import contacts.ContactsViewModel
import errors.ErrorHandler
import executors.AppExecutors
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import mapping.DataSourceMapper
import pagination.ColleagueDataSourceFactory
import pagination.FetchScheduler
import pagination.LivePagedList
import pagination.PagedListConfigBuilder
import queries.CancellationSignal2
import repository.TranslationsRepository
import java.util.concurrent.Executor

class ColleagueSourceFactory(val component: CommunityComponent) {

    fun create(colleaguesOnly: Boolean): ContactsViewModel {
        val activity = component.singletonComponent
        val apiClient = activity.apiClientProvider.get() as ApiClient
        val dataModule = component.parentComponent.singletonComponent

        val colleagueLoader = ColleagueLoader(
            dataModule.coyoApiInterfaceProvider.get() as CoyoApiInterface,
            dataModule.sharedPrefsStorageProvider.get() as SharedPrefsStorage,
            dataModule.attachmentRepositoryProvider.get() as AttachmentRepository,
            dataModule.channelDao3Provider.get() as ChannelDao3,
            AppComponent.userRepository(dataModule)
        )

        val errorHandler = activity.errorHandlerProvider.get() as ErrorHandler
        val contactDao = activity.contactDaoProvider.get() as ContactDao
        val appComponent = component.retainedComponent.singletonComponent
        val newColleaguesDao = appComponent.newColleaguesDaoProvider.get() as NewColleaguesDao
        val dbExecutor = appComponent.dbExecutorProvider.get() as Executor

        // Active colleagues who joined within the last week (604800000 ms), unseen ones first.
        val currentTimeMillis = System.currentTimeMillis()
        // 604800000 ms is 7 × 24 × 60 × 60 × 1000, which is one week. The query declares one bound
        // argument.
        val query = CancellationSignal2.acquire(
            1,
            "SELECT c.* FROM newColleagues AS n JOIN contact AS c ON (n.id = c.id) WHERE ? - n.joinedTs < 604800000 AND c.active = 1 ORDER BY n.userHasSeen ASC, n.joinedTs DESC"
        )
        // Bind indexes start at 1, so this fills the single ?. The time is read once, so the
        // one-week window stays fixed for this view model's lifetime.
        query.bindLong(1, currentTimeMillis)

        val colleagueDataSourceFactory = ColleagueDataSourceFactory(
            newColleaguesDao,
            query,
            8
        ).map(ContactFunction(11))

        val configBuilder = PagedListConfigBuilder()
        // Each page loads 20 items.
        configBuilder.setPageSize(20)
        val pagedListConfig = configBuilder.build()

        AppExecutors.ioThreadExecutor.asCoroutineDispatcher()
        // Fetching and the data source mapping both run on the database executor.
        val fetchDispatcher = dbExecutor.asCoroutineDispatcher()

        // A null initial key starts loading from the first page.
        val livePagedList = LivePagedList(
            GlobalScope,
            pagedListConfig,
            null,
            FetchScheduler(
                fetchDispatcher,
                DataSourceMapper(22, fetchDispatcher, colleagueDataSourceFactory)
            ),
            AppExecutors.mainThreadExecutor.asCoroutineDispatcher(),
            fetchDispatcher
        )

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
