package contacts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base.ErrorHandler
import app.persistence.dao.ContactDao
import app.persistence.dao.NewColleaguesDao
import app.data.TranslationsRepository
import app.interactor.ColleagueLoader
import app.prefs.shared.SharedPrefsStorage
import app.timeline.tracking.CommunityFile
import com.quaranix.winside.engage.android.R
import java.util.concurrent.Executor
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import mq.o_2

class ContactsViewModel(
        mainScheduler: o_2,
        contactsInteractor: ColleagueLoader,
        val viewModelErrorHandler: ErrorHandler,
        val contactDao: ContactDao,
        val newColleagues: LiveData<*>,
        val newColleagueDao: NewColleaguesDao,
        val dbExecutor: Executor,
        val sharedPrefsStorage: SharedPrefsStorage,
        val excludeCurrentUser: Boolean,
        translationsRepository: TranslationsRepository
) : ViewModel() {

    val searchResults = MutableLiveData<List<Pair<CommunityFile, Boolean>>>()

    override fun onCleared() {
        disposables.c()
    }

    val disposables = oq.b_2(0)
    var searchTerm = ""
    val pagedListResult = MediatorLiveData<Any?>()
    var pagedList: LiveData<*>? = null

    val colleaguesTitle: String = translationsRepository.translate(R.string.tab_colleagues_title)
    val createGroupChannelText = translationsRepository.getString(R.string.messaging_create_group_channel)
    val createChannelTitle = translationsRepository.getString(R.string.messaging_create_channel_title)
    val createGroupChannelLabel =
            translationsRepository.getStringLiveData(R.string.messaging_create_group_channel)

    fun search(value: String) {
        // A repeated term returns early only once a list exists, so the first call always builds
        // one, even for an empty term.
        if (searchTerm == value && pagedList != null)
            return

        searchTerm = value

        // Detaching the old list stops results of an earlier search from reaching pagedListResult.
        pagedList?.also { pagedListResult.removeSource(it) }

        // Splitting on single spaces leaves empty pieces, which are dropped here, e.g. " a  b "
        // gives [a, b].
        val terms = searchTerm.split(" ").asSequence()
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .toList()

        val excludeCurrentUserClause =
                if (!excludeCurrentUser)
                    "contact.id != \"${sharedPrefsStorage.getUserId()}\""
                else
                    ""

        // Every term has to match at least one of the six columns. With no terms, 1 = 1 selects
        // every contact.
        val where = (if (terms.isEmpty()) "1 = 1" else terms.joinToString(" AND ") { rawTerm ->
                    val term = quoteLiteral(rawTerm)
                    "((displayName LIKE \"%$term%\") OR (jobTitle LIKE \"%$term%\") OR (department LIKE \"%$term%\") OR (location LIKE \"%$term%\") OR (email LIKE \"%$term%\") OR (slug LIKE \"%$term%\") )"
                }).let {

            // A non-blank exclusion clause is joined in front with AND.
            if (excludeCurrentUserClause.isNotBlank())
                "${excludeCurrentUserClause} AND $it"
            else
                it
        }

        val dataSourceFactory = contactDao.searchContacts(where, "")
                .p { it }

        val configBuilder = z8.j4_2()
        configBuilder.b(80)
        val config = configBuilder.a()

        // The result is not used; fetching runs on the database executor.
        p.b_2.e.asCoroutineDispatcher()
        val fetchDispatcher = dbExecutor.asCoroutineDispatcher()

        val livePagedList = z8.q1_2(
            GlobalScope,
            config,
            null,
            z8.x6_2(fetchDispatcher, m1.v0_2(22, fetchDispatcher, dataSourceFactory)),
            p.b_2.d.asCoroutineDispatcher(),
            fetchDispatcher
        )
        // Keeping the list lets the next search detach it and lets the early return see that a
        // list exists.
        pagedList = livePagedList

        pagedListResult.addSource(livePagedList) {
            pagedListResult.value = it
        }
    }

    /**
     * Doubles double quotes, e.g. a"b becomes a""b, the same as branch 0 of ContactFunction.
     */
    private fun quoteLiteral(value: String): String = value.replace("\"", "\"\"")


}
