/*
 * Runs the contact search over the local database and exposes the paged result to the UI. Each
 * search call builds a SQL where clause from the words of the term, asks ContactDao for a paged
 * data source and swaps the new LivePagedList into one MediatorLiveData. searchResults and
 * contacts both read that mediator, so observers keep a single subscription across searches.
 * Translated labels are read once, when the model is built.
 */
package contacts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import errors.ErrorHandler
import app.persistence.dao.ContactDao
import app.persistence.dao.NewColleagueDao
import translations.TranslationsRepository
import interactor.ColleagueLoader
import app.prefs.shared.SharedPrefsStorage
import app.timeline.tracking.CommunityFile
import app.timeline.tracking.FileAttachment
import com.quaranix.winside.engage.android.R
import java.util.concurrent.Executor
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import io.reactivex.rxjava3.core.Scheduler
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.arch.core.executor.ArchTaskExecutor
import io.reactivex.rxjava3.disposables.CompositeDisposable

class ContactsViewModel(
        mainScheduler: Scheduler,
        contactsInteractor: ColleagueLoader,
        val viewModelErrorHandler: ErrorHandler,
        val contactDao: ContactDao,
        val newColleagues: LiveData<*>,
        val newColleagueDao: NewColleagueDao,
        val dbExecutor: Executor,
        val sharedPrefsStorage: SharedPrefsStorage,
        val excludeCurrentUser: Boolean,
        translationsRepository: TranslationsRepository
) : ViewModel() {

    /**
     * Exposes the mediator, so observers see each new search's list without subscribing again.
     */
    val searchResults: LiveData<Any?> get() = pagedListResult

    override fun onCleared() {
        // Disposes every subscription added to disposables when the ViewModel is destroyed.
        disposables.dispose()
    }

    val disposables = CompositeDisposable()
    var searchTerm = ""
    /**
     * Holds at most one source at a time; search removes the old list before adding the new one.
     */
    val pagedListResult = MediatorLiveData<Any?>()
    /**
     * Null until the first search, which lets a search for the initial empty term still run once.
     */
    var pagedList: LiveData<*>? = null

    val colleaguesTitle: String = translationsRepository.translate(R.string.tab_colleagues_title)
    val createGroupChannelText = translationsRepository.getString(R.string.messaging_create_group_channel)
    val createChannelTitle = translationsRepository.getString(R.string.messaging_create_channel_title)
    val createGroupChannelLabel =
            translationsRepository.getStringLiveData(R.string.messaging_create_group_channel)

    fun search(value: String) {
        // Repeating the same term is skipped only after a list exists, so the first call always
        // builds the query.
        if (searchTerm == value && pagedList != null)
            return

        searchTerm = value

        // Without this, updates from the previous search's list would keep overwriting the new
        // results.
        pagedList?.also { pagedListResult.removeSource(it) }

        // Splits on single spaces and drops the empty pieces, so "  ann  lee " gives ["ann",
        // "lee"].
        val terms = searchTerm.split(" ").asSequence()
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .toList()

        // The flag reads the other way round from its name, as its callers set it: the colleagues tab (true) lists the
        // user too, the contact picker (false) leaves her out.
        val excludeCurrentUserClause =
                if (!excludeCurrentUser)
                    "contact.id != \"${sharedPrefsStorage.getUserId()}\""
                else
                    ""

        // Every word must match at least one of six columns: ["ann", "lee"] yields two OR groups
        // joined by AND. With no words the clause is "1 = 1", which matches every contact.
        val where = (if (terms.isEmpty()) "1 = 1" else terms.joinToString(" AND ") { rawTerm ->
                    val term = quoteLiteral(rawTerm)
                    "((displayName LIKE \"%$term%\") OR (jobTitle LIKE \"%$term%\") OR (department LIKE \"%$term%\") OR (location LIKE \"%$term%\") OR (email LIKE \"%$term%\") OR (slug LIKE \"%$term%\") )"
                }).let {

            // The id condition is prepended with AND only when it is not blank.
            if (excludeCurrentUserClause.isNotBlank())
                "${excludeCurrentUserClause} AND $it"
            else
                it
        }

        // The DAO's rows are wrapped one by one into FileAttachment, the item type the adapter and
        // header decoration expect.
        val dataSourceFactory = contactDao.searchContacts(where, "")
                .map { FileAttachment(it) }

        val configBuilder = PagedList.Config.Builder()
        // Pages are loaded 80 rows at a time.
        configBuilder.setPageSize(80)
        val config = configBuilder.build()

        // The result is not used; fetching runs on the database executor.
        ArchTaskExecutor.getIOThreadExecutor().asCoroutineDispatcher()
        val fetchDispatcher = dbExecutor.asCoroutineDispatcher()

        val livePagedList = LivePagedListBuilder(dataSourceFactory, config)
            .setFetchExecutor(dbExecutor).build()
        pagedList = livePagedList

        pagedListResult.addSource(livePagedList) {
            // Forwards every new page list, including later reloads of the same search, to the
            // mediator's observers.
            pagedListResult.value = it
        }
    }

    /**
     * Doubles double quotes so a word stays inside its double-quoted LIKE literal.
     */
    private fun quoteLiteral(value: String): String = value.replace("\"", "\"\"")

    /** The contacts tab's title. */
    val title: String get() = colleaguesTitle

    /** The list's loading state; the search reads the local contacts and has no failing state. */
    val loadingState: LiveData<app.contacts2.UiState<*>> = MutableLiveData()

    /** The contacts the current search finds, page by page. */
    @Suppress("UNCHECKED_CAST")
    val contacts: LiveData<PagedList<FileAttachment>?> = searchResults.map { it as PagedList<FileAttachment>? }

    /** The new colleagues strip's store, on the server the colleagues come from. */
    val contactsRepository = NewColleaguesRepository(contactsInteractor.api, newColleagueDao)
}
