package com.quaranix.messenger.android.feature.home.homepages

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.homepage.HeroTeaserLoadCoroutine
import com.quaranix.messenger.android.io.model.receive.HeroTeaserSlide
import com.quaranix.messenger.android.io.model.receive.SenderItemResponse
import repository.AnalyticsEventRepository
import translations.TranslationsRepository
import ig.WidgetRepository
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import base.FeatureManager
import yf.HomepageRepository
import yf.toLiveData
import kotlin.coroutines.CoroutineContext

/**
 * Loads the landing page for the homepage id taken from saved state.
 */
internal class HomepageViewModel(
    val widgetRepository: WidgetRepository,
    private val coroutineCtx: CoroutineContext,
    private val translationsRepository: TranslationsRepository,
    private val featureManager: FeatureManager,
    private val analyticsEventRepository: AnalyticsEventRepository,
    val homepageRepository: HomepageRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel(), CoroutineScope {

    /**
     * This is null when the key is absent. loadLandingPage then makes no request but still marks
     * itself loaded.
     */
    val homepageId: String? = savedStateHandle.get<String>("homepageId")

    private val job: CompletableJob = Job()

    override fun onCleared() {
        job.cancel()
        super.onCleared()
    }

    /**
     * Coroutines on this scope run in the injected context plus job, so cancelling job stops all
     * of them.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineCtx.plus(job)

    private val loading = MutableLiveData(false)
    private var isLoaded = false

    private val landingPage = MediatorLiveData<Result<LandingPage>>()
    private var landingPageSource: LiveData<Result<LandingPage>>? = null
    private val landingPageTeasers = MediatorLiveData<Result<List<TeaserProject?>>>()
    private val widgets = MutableLiveData<Result<List<WidgetBase<*>>>>()
    private val errors = MutableLiveData<Result<List<ErrorType>>>()

    private val startTime = System.currentTimeMillis()

    /** The landing page's hero teasers, the top one first. */
    val heroTeasers = MutableLiveData<List<HeroTeaserSlide>>()

    /** The sender last loaded for the page. */
    val senderItemData = MutableLiveData<SenderItemResponse>()

    /** True while a landing page load runs; the screen's refresh indicator follows it. */
    val feedLoading: LiveData<Boolean> get() = loading

    /** The loaded landing page (or the failure of its load), as the screen lists it. */
    val feedItems: LiveData<Result<LandingPage>> get() = landingPage

    /** A pull to refresh: loads the landing page again from the server. */
    fun loadHomepageData() = loadLandingPage(forceReload = true)

    /**
     * Loads only once unless forceReload is true, and forceReload is also passed to the
     * repository.
     */
    fun loadLandingPage(forceReload: Boolean = false) {
        if (forceReload || !isLoaded) {
            homepageId?.let { id ->
                loading.value = true
                val landingPageResult =
                    widgetRepository.loadLandingPage(id, "landing-page", "landing-page", forceReload).toLiveData()

                // Each load replaces the previous source, so only the latest load's emissions become
                // the landing page value.
                landingPageSource?.let { landingPage.removeSource(it) }
                landingPageSource = landingPageResult
                landingPage.addSource(landingPageResult) { newLandingPage ->
                    landingPage.value = newLandingPage
                    loading.value = false
                }
            }

            viewModelScope.launch {
                HeroTeaserLoadCoroutine(this@HomepageViewModel)
            }

            isLoaded = true
        }
    }

    /** Turns a widget's option on or off; the widget ([componentType]) is told once the server has answered or failed. */
    suspend fun toggleEnabledState(widgetId: String, optionId: String, toggleState: Boolean, uiCallBack: poll.WidgetCallback, componentType: Int) {
        runCatching { app.homepage.WidgetToggleCoroutine(this, widgetId, optionId, toggleState) }
        uiCallBack.done()
        // The widgets show the server's answer (a poll's votes): the page loads again.
        loadHomepageData()
    }

    /** Sends the value chosen for a widget's option; the widget ([componentType]) is told once the server has answered or failed. */
    suspend fun loadApiResponse(widgetId: String, optionId: String, value: String?, componentType: Int, uiCallBack: poll.WidgetCallback) {
        runCatching { app.homepage.WidgetOptionSubmitCoroutine(this, widgetId, optionId, value) }
        uiCallBack.done()
    }

    /** Asks the screen to rebind widgets: (count, position); an event without one rebinds all. */
    val onItemRefresh = MutableLiveData<RefreshEvent<Pair<Int, Int>?>>()

    /** Whether the screen is in the foreground, as it last said. */
    var appInForeground = false
        private set

    fun isAppInForeGround(foreground: Boolean) {
        appInForeground = foreground
    }

    /** The feature switches. */
    val featureRepository: FeatureManager get() = featureManager

    /** Push messages held since [since] (ms): the build has no push service, so none are pending. */
    suspend fun checkForPendingPushMessages(since: Long) = Unit
}
