/*
 * Builds a paged, observable list of news rows read from the local Room news table and refills
 * that table from the repository one page at a time. Saved-state arguments choose between one
 * app's published news and the personal feed, and that choice fixes the SQL query, data source
 * factory and mapper once, at construction. reload asks fetchPage for the first page while
 * loadingState brackets the work and any returned error goes to errorState. Coroutines run on the
 * injected context plus a Job that onCleared cancels and replaces.
 */
package com.quaranix.messenger.android.feature.home.news

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.room.RoomSQLiteQuery

import base.BaseViewModel

import callbacks.FeedBoundaryCallback

import com.quaranix.winside.engage.android.R

import dao.NewsDataSourceFactory

import yf.NewsRepository
import yf.PageRepository

import disposables.DisposableBag

import errors.ErrorHandler as ViewModelErrorHandler

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import mapping.NewsItemMapper

import data.LikesRepository
import translations.TranslationsRepository

import util.orFalse

class NewsViewModel(
    val newsRepository: NewsRepository,
    private val pageRepository: PageRepository,
    private val viewModelErrorHandler: ViewModelErrorHandler,
    private val coroutineCtx: CoroutineContext,
    likesRepository: LikesRepository,
    translationsRepository: TranslationsRepository,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(translationsRepository), CoroutineScope {

    var pendingItem: Any? = null
    /**
     * A missing argument counts as false, so the personal feed is shown unless the caller asks for
     * one app.
     */
    val loadPerApp = savedStateHandle.get<Boolean>("loadPerApp").orFalse()
    /**
     * Missing strings become empty strings and are passed as they are to loadNews.
     */
    private val senderId = savedStateHandle.get<String>("senderId").orEmpty()
    val appId = savedStateHandle.get<String>("appId").orEmpty()
    val senderName = savedStateHandle.get<String>("senderName").orEmpty()
    val senderAvatar = savedStateHandle.get<String>("senderAvatar").orEmpty()
    /**
     * Kept as a var because onCleared swaps in a fresh Job after cancelling this one.
     */
    private var job = Job()
    /**
     * The getter runs on each access, so launches after onCleared pick up the replacement Job
     * rather than the cancelled one.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineCtx + job
    private val invalidationHandle = DisposableBag(0)
    val loadingState = MutableLiveData<Boolean>()
    /**
     * Property initializers run in declaration order, so this block has to stay below loadPerApp
     * and appId, which it reads.
     */
    val pagedList = run {
        val newsDao = newsRepository.newsDao
        val dataSourceFactory: NewsDataSourceFactory
        val mapper: NewsItemMapper
        // Either the news of a single app or the personal feed
        if (loadPerApp) {
            // Room's second argument is the number of bind arguments: 1 here, for the single appId
            // placeholder.
            val query = RoomSQLiteQuery.acquire(
                "SELECT * FROM news WHERE appId=? AND personalFeedItem = 0 AND published = 1 ORDER BY publishDate DESC, created DESC",
                1
            )
            // Bind indexes start at 1, matching the first and only "?" in the query.
            query.bindString(1, appId)
            dataSourceFactory = NewsDataSourceFactory(newsDao, query, 1)
            mapper = NewsItemMapper(13)
        } else {
            // No placeholders, so the argument count is 0 and nothing is bound.
            val query = RoomSQLiteQuery.acquire(
                "SELECT * FROM news WHERE personalFeedItem = 1 ORDER BY publishDate DESC, created DESC",
                0
            )
            dataSourceFactory = NewsDataSourceFactory(newsDao, query, 0)
            mapper = NewsItemMapper(14)
        }
        // Twelve rows per page, the same count fetchPage requests from the repository for each
        // page.
        val config = PagedList.Config.Builder()
            .setPageSize(12)
            .build()
        // Each entity row goes through the mapper as it loads, and the paging library calls the
        // boundary callback when the local rows are empty or their end is reached.
        LivePagedListBuilder(dataSourceFactory.map(mapper), config)
            .setBoundaryCallback(FeedBoundaryCallback(this, 2))
            .build()
    }
    val title = MutableLiveData<String>().apply { value = "" }
    val errorState = MutableLiveData<Throwable>()
    val refreshState = MutableLiveData<Any>()
    val noPermissionSubtitle = stringLiveData(R.string.shared_no_permission_subtitle)

    override fun onCleared() {
        job.cancel()
        job = Job()
        invalidationHandle.clear()
    }

    /**
     * Returns the failure instead of throwing it, and null means the page loaded; callers decide
     * how to report it.
     */
    suspend fun fetchPage(page: Int): Throwable? {
        return newsRepository.loadNews(
            loadPerApp,
            senderId,
            appId,
            12,
            page,
            senderName,
            senderAvatar
        )
    }

    /**
     * postValue works from any thread; the flag goes true before the launch and back to false
     * after fetchPage returns, whether or not it failed.
     */
    fun reload() {
        loadingState.postValue(true)
        launch {
            fetchPage(0)?.let { errorState.postValue(it) }
            loadingState.postValue(false)
        }
    }

    /** The screen's names for its live values: the news rows, the refresh and error signals, the loading state. */
    @Suppress("UNCHECKED_CAST")
    val newsUpdates get() = pagedList as androidx.lifecycle.LiveData<PagedList<app.contacts.ItemModel>>
    val refresh get() = refreshState
    val forceStatus get() = errorState
    val status get() = loadingState
    val lastSyncedAt get() = title
}
