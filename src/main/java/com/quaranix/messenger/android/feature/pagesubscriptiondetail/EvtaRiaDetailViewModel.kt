/*
 * Backs the page detail screen. It reads the page id from the saved state and exposes the page
 * stream as LiveData, together with a name and a status derived from it. On creation it loads the
 * page from the server in its own coroutine scope and posts the outcome as a PageLoadStatus.
 */
package com.quaranix.messenger.android.feature.pagesubscriptiondetail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import com.quaranix.winside.engage.android.R
import repository.AnalyticsEventRepository
import translations.TranslationsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import io.reactivex.Scheduler as ApiClient
import errors.ErrorHandler
import base.BaseViewModel
import base.FeatureManager
import app.core.AnalyticsTracker
import yf.NewsRepository
import yf.PageRepository
import yf.toLiveData
import kotlin.coroutines.CoroutineContext

class EvtaRiaDetailViewModel(
    mainScheduler: ApiClient,
    val errorHandler: ErrorHandler,
    val pageRepository: PageRepository,
    val newsRepository: NewsRepository,
    val analyticsEventRepository: AnalyticsEventRepository,
    val dbDispatcher: CoroutineContext,
    val featureManager: FeatureManager,
    val mixpanelManager: AnalyticsTracker,
    translationsRepository: TranslationsRepository,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(translationsRepository), CoroutineScope {

    //region Coroutine Context
    override val coroutineContext: CoroutineContext
        get() = dbDispatcher + viewModelJob
    /**
     * This is a SupervisorJob, so one failed coroutine does not cancel the others in this scope.
     * It must stay declared above the init block, because properties and init blocks run in
     * textual order and the launch there reads coroutineContext.
     */
    private val viewModelJob = SupervisorJob()
    //endregion

    private val pageItemId = savedStateHandle.get<String>("pageItemId") ?: ""
    /**
     * Written with postValue because the load coroutine runs on dbDispatcher rather than
     * necessarily on the main thread.
     */
    private val loadStatus = androidx.lifecycle.MutableLiveData<PageLoadStatus?>()

    val pageState = pageRepository.fetchPage(pageItemId)
        .toLiveData()

    /**
     * Success yields the page title, which is null when the success carries no data; an error or
     * any other state yields an empty string.
     */
    val pageNameState = pageState.map {
        when (it) {
            is Success -> {
                it.data?.title
            }
            is Error -> ""
            else -> ""
        }
    }

    val pageStatusState = pageState.map {
        when (it) {
            is Success -> {
                // A success with data gives calculateStatus applied to the data as a PageDto and
                // the web login identifier; a success without data gives null.
                it.data?.let { data ->
                    calculateStatus(data as PageDto, featureManager.webLogin.getLoginIdentifier())
                }
            }
            is Error -> ""
            else -> ""
        }
    }

    init {
        launch {
            loadPageReportingStatus()
        }
    }

    val autoSubscribedButtonText = h(R.string.page_auto_subscribed_button)
    val unsubscribeButtonText = h(R.string.page_unsubscribe_button)

    /** The page load's outcome: a refused load carries its HTTP status (500 without one); a loaded page none. */
    val titleRawBumpResponse: androidx.lifecycle.LiveData<PageLoadStatus?> get() = loadStatus

    /** Loads the page from the server and reports how that went; a failure also goes to the error handler. */
    private suspend fun loadPageReportingStatus() {
        try {
            pageRepository.loadPageFlow(pageItemId)
            loadStatus.postValue(PageLoadStatus(null))
        } catch (e: Exception) {
            errorHandler.handle(e)
            // For example, an HttpException with code 404 posts PageLoadStatus(404), while any
            // other exception posts PageLoadStatus(500).
            loadStatus.postValue(PageLoadStatus((e as? retrofit2.HttpException)?.code() ?: 500))
        }
    }

    class PageLoadStatus(val error: Int?)
}
