/*
 * Exposes the notification table as a paged LiveData list ordered newest first, plus suspend entry
 * points for refreshing, counting and marking a notification as clicked. The paged list is built
 * once at construction; each entity passes through a mapper that is given the view model. Loading
 * and error state are public aliases of the private live data. Work launched through this scope
 * runs on the injected context plus a Job that onCleared cancels and replaces.
 */
package com.quaranix.messenger.android.feature.home.notifications

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.room.RoomSQLiteQuery

import base.BaseViewModel

import callbacks.FeedBoundaryCallback

import com.quaranix.winside.engage.android.R

import app.message.repository.ContactRepository

import app.callbacks2.CallbackDispatcher as NotificationItemMapper

import yf.NewsRepository

import datasource.NotificationDataSourceFactory

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import repository.DataInvalidationTracker
import repository.NotificationRepository
import translations.TranslationsRepository

import app.prefs.shared.SharedPrefsStorage

import util.SingleLiveEvent

class NotificationsViewModel(
    val notificationRepository: NotificationRepository,
    private val sharedPrefsStorage: SharedPrefsStorage,
    val contactRepository: ContactRepository,
    private val coroutineCtx: CoroutineContext,
    private val invalidationTracker: DataInvalidationTracker,
    val newsRepository: NewsRepository,
    translationsRepository: TranslationsRepository
) : BaseViewModel(translationsRepository), CoroutineScope {

    private var job = Job()
    override val coroutineContext: CoroutineContext
        get() = coroutineCtx + job

    private val loadingState = MutableLiveData<Boolean>()
    /**
     * This is the same MutableLiveData instance, not a read-only view, so holders of it can also
     * set values.
     */
    val loading = loadingState
    private val errorState = MutableLiveData<Throwable>()
    val error = errorState
    val pendingNotifications = SingleLiveEvent<Any>()
    /**
     * Starts as false rather than unset, so observers get a value straight away.
     */
    val hasUnread = MutableLiveData<Boolean>(false)

    val notificationsPager = run {
        // Ten rows per page, and the next page is requested once loading comes within two items of
        // the loaded end.
        val config = PagedList.Config.Builder()
            .setInitialLoadSizeHint(10)
            .setPrefetchDistance(2)
            .setPageSize(10)
            .build()
        val notificationDao = notificationRepository.notificationDao
        // No placeholders, so the bind argument count is 0.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM notification ORDER BY created DESC", 0)
        val dataSourceFactory = NotificationDataSourceFactory(notificationDao, query, 9)
            .map(NotificationItemMapper(this, 12) as (entity.Notification) -> notificationlist.NotificationListItem)
        LivePagedListBuilder(dataSourceFactory, config)
            .setBoundaryCallback(FeedBoundaryCallback(this, 3))
            .build()
    }

    /**
     * Replacing the Job keeps the coroutineContext getter from handing out a Job that is already
     * cancelled.
     */
    override fun onCleared() {
        job.cancel()
        job = Job()
    }

    /**
     * Read once as a plain string at construction, unlike the subtitle and error message below,
     * which are live data.
     */
    val title = translationsRepository.getString(R.string.tab_notifications_title)
    val noPermissionSubtitle = stringLiveData(R.string.shared_no_permission_subtitle)

    val errorMessage = stringLiveData(R.string.shared_something_went_wrong)

    /**
     * Runs in viewModelScope, which is cancelled when the view model is cleared; any exception
     * thrown by onNavigate is turned into a call to onError rather than propagating.
     */
    fun openNews(onNavigate: (String) -> Unit, newsUrl: String, onError: () -> Unit) {
        viewModelScope.launch {
            try {
                onNavigate(newsUrl)
            } catch (e: Exception) {
                onError()
            }
        }
    }

    /** Loads the first page of notifications again, replacing the stored ones (RefreshWithLoading; [hasUnread] is its loading flag). */
    suspend fun loadNotifications() = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
        callbacks.RefreshWithLoading(this@NotificationsViewModel)()
    }

    /** The pull-to-refresh's second load: no first-commit code names what it counts, so it loads nothing. */
    suspend fun loadCounts() {
    }

    /** A tapped notification (ClickDispatcher 6) is fetched anew and stored as clicked; the paged list follows the table. */
    suspend fun markAsRead(notification: entity.Notification) = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        callbacks.FetchNotificationUpdate(this@NotificationsViewModel, notification)()
    }
}
