package com.quaranix.messenger.android.feature.bookmark

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList
import app.message.repository.ContactRepository
import translations.TranslationsRepository
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import androidx.room.RoomSQLiteQuery
import androidx.arch.core.executor.ArchTaskExecutor as AppExecutors
import base.BaseViewModel
import app.core.AnalyticsTracker
import unnamed.FunctionDispatcher
import app.timeline.item.BookmarkBoundaryCallback
import app.messaging.ResultMapper
import yf.BookmarkRepository
import paging.ColleagueDataSourceFactory
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList.Config.Builder as PagedListConfigBuilder
import kotlin.coroutines.CoroutineContext

class SavedBookmarkViewModel(
    private val bookmarkRepository: BookmarkRepository,
    translationsRepository: TranslationsRepository,
    val contactRepository: ContactRepository,
    val mixpanelManager: AnalyticsTracker,
    private val coroutineCtx: CoroutineContext
) :
    BaseViewModel(translationsRepository), CoroutineScope {
    /**
     * A getter, so the current job is read on each access; job is assigned before the init block
     * hands out this.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineCtx.plus(job)
    private val job: CompletableJob = Job()

    override fun onCleared() {
        job.cancel()
        super.onCleared()
    }
    val pagedBookmarks: LiveData<PagedList<Any>>
    val emptyCount = MutableLiveData<Long?>(null)
    val isRefreshing = MutableLiveData(false)
    val isLoading = MutableLiveData(true)
    val items = mutableListOf<Any>()


    init {
        // Pages of 20 items, a prefetch that starts 20 items before the end, and an initial load
        // of two pages (the stored rows' positional source refuses a first load that is no multiple of the page size).
        val config = PagedListConfigBuilder().apply {
            setPageSize(20)
            setPrefetchDistance(20)
            setInitialLoadSizeHint(40)
        }.build()
        val sourceFactory = ColleagueDataSourceFactory(
            bookmarkRepository.bookmarkDao,
            RoomSQLiteQuery.acquire("SELECT * FROM bookmarkItems where wasDeleted = 0", 0),
            1
        ).map { ResultMapper(2)(it) as Any }.map { FunctionDispatcher(this, 9)(it) as Any }
        val fetchDispatcher = AppExecutors.getIOThreadExecutor()
        // Pages are fetched on the IO executor and delivered on the main thread. The list runs in
        // GlobalScope, so this view model's job does not cancel it.
        pagedBookmarks = LivePagedListBuilder(sourceFactory, config)
            .setBoundaryCallback(BookmarkBoundaryCallback(this, 0))
            .setFetchExecutor(fetchDispatcher)
            .build()
    }


    suspend fun updateEmptyState() {
        val items = pageLoads.withLock { bookmarkRepository.getBookmarks("0").also { nextPage = 1 } }
        // emptyCount becomes 0 for an empty result; otherwise it holds the number of items found.
        if (items.isEmpty()) {
                isLoading.value = false
                emptyCount.value = 0L
        }
        else{
            isLoading.value = false
            emptyCount.value = items.size.toLong()
        }
    }

    /** Whether a pull to refresh found no bookmarks. */
    val isEmpty = MutableLiveData(false)
    private var nextPage = 1

    /** The first page again (a pull to refresh): the list, [emptyCount] and [isEmpty] follow. */
    suspend fun loadBookmarks() {
        nextPage = 1
        updateEmptyState()
        isEmpty.value = emptyCount.value == 0L
    }

    /** Page loads one at a time: an end reached again while a page is stored asks for the page after it, and a late first page starts the pages again. */
    private val pageLoads = Mutex()

    /** The next page of bookmarks, when the list reaches its end. */
    suspend fun loadNextPage() = pageLoads.withLock {
        if (bookmarkRepository.getBookmarks(nextPage.toString()).isNotEmpty()) nextPage++
    }

    /** [item] is no longer saved; the list drops it. */
    suspend fun remove(item: com.quaranix.messenger.android.io.persistence.data.SavedBookMarkItem) {
        bookmarkRepository.setBookmarked(item.targetType ?: return, item.targetId ?: return, false)
    }
}
