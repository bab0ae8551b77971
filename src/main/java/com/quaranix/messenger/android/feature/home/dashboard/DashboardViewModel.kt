/*
 * Builds the home dashboard from permissions, stored settings and feature switches.
 * loadDashboardSections decides which sections appear and publishes them as one list to
 * dashboardSections. It also starts one IO coroutine per shown section, which fills that section's
 * own state flow through the matching dashboard loader. Every loader coroutine first resets its
 * section's state, then waits on a Job that completes only after the list is published, so no
 * loader runs before the list it may change exists. The rest passes strings through the
 * translations repository and sends navigation events to the analytics tracker.
 */
package com.quaranix.messenger.android.feature.home.dashboard

import app.event.details.EventRepository

import app.prefs.shared.SharedPrefsStorage
import androidx.annotation.PluralsRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quaranix.winside.engage.android.R
import app.message.repository.ContactRepository
import ig.CommunityRepository
import ig.TokenRepository
import translations.TranslationsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.binding.delegates.AnalyticsParams
import app.timeline.tracking.LaunchpadResponse
import base.BaseViewModel
import base.FeatureManager
import se.LaunchpadDataSource
import se.LaunchpadRepository
import app.core.AnalyticsTracker
import yf.NewsRepository
import yf.PageRepository
import yf.StoriesRepository
import yf.TimeoffRepository
import dashboard.ArticleContentUiModel
import dashboard.FeaturedPostContentUiModel
import dashboard.HomeSection
import dashboard.HomeTranslationsUiModel
import dashboard.SectionUiState
import dashboard.TimeoffUIModel
import dashboard.loadFavorites
import dashboard.loadItems
import dashboard.loadFeaturedPosts
import dashboard.loadLatestArticles
import dashboard.loadLaunchpad
import dashboard.loadSuggestedContent
import dashboard.loadTimeOffSummary
import dashboard.loadTrendingArticles
import app.timeline.tracking.Event
import com.quaranix.messenger.android.io.persistence.data.Community
import com.quaranix.messenger.android.io.persistence.data.Page

/**
 * Only eventRepository and launchpadRepository are declared again below, with their interface
 * types; the other repositories stay public vals as passed in.
 */
internal class DashboardViewModel(
    val communityRepository: CommunityRepository,
    val pageRepository: PageRepository,
    val newsRepository: NewsRepository,
    eventRepository: EventRepository,
    val featureManager: FeatureManager,
    val contactRepository: ContactRepository,
    val sharedPrefsStorage: SharedPrefsStorage,
    val storiesRepository: StoriesRepository,
    private val mixpanelManager: AnalyticsTracker,
    launchpadRepository: LaunchpadRepository,
    translationsRepository: TranslationsRepository,
    val tokenRepository: TokenRepository,
    val timeoffRepository: TimeoffRepository
) : BaseViewModel(translationsRepository) {

    /**
     * Kept as the EventRepository interface (EventDataSource in the code), so only its members are
     * reachable from this class.
     */
    val eventRepository: EventRepository = eventRepository

    /**
     * Narrowed to the LaunchpadDataSource type, so code that reads it here reaches only that
     * type's members.
     */
    val launchpadRepository: LaunchpadDataSource = launchpadRepository

    /**
     * Every section state starts as SectionUiState(null, true). Its loader coroutine writes that
     * same value again at the start of each loadDashboardSections call, so a refresh returns a
     * shown section to its initial state, while states of sections not shown keep whatever they
     * last held.
     */
    private val _recentContentState = MutableStateFlow(SectionUiState<List<ArticleContentUiModel>>(null, true))
    val recentContentState = _recentContentState

    private val _trendingArticlesState = MutableStateFlow(SectionUiState<List<ArticleContentUiModel>>(null, true))
    val trendingArticlesState = _trendingArticlesState

    private val _suggestedContentState = MutableStateFlow(SectionUiState<List<Page>>(null, true))
    val suggestedContentState = _suggestedContentState

    private val _eventsState = MutableStateFlow(SectionUiState<List<Event>>(null, true))
    val eventsState = _eventsState

    private val _launchpadState = MutableStateFlow(SectionUiState<LaunchpadResponse>(null, true))
    val launchpadState = _launchpadState

    private val _timeoffState = MutableStateFlow(SectionUiState<TimeoffUIModel>(null, true))
    val timeoffState = _timeoffState

    private val _featuredPostsState = MutableStateFlow(SectionUiState<List<FeaturedPostContentUiModel>>(null, true))
    val featuredPostsState = _featuredPostsState

    private val _communitiesState = MutableStateFlow(SectionUiState<List<Community>>(null, true))
    val communitiesState = _communitiesState

    private val _isStoryItem = MutableStateFlow(false)
    val isStoryItem = _isStoryItem

    /**
     * Replaced as a whole by each loadDashboardSections call; empty until the first call.
     */
    private val _dashboardSections = MutableStateFlow<List<HomeSection>>(emptyList())
    val dashboardSections = _dashboardSections

    /** False once a section's loader has its answer; the fragment's swipe refresh follows it. */
    val sectionLoadingState = MutableLiveData(false)

    /**
     * Set to true at the start of loadDashboardSections.
     */
    private val _isCheckingLaunchpadVisibility = MutableLiveData(false)
    val isCheckingLaunchpadVisibility = _isCheckingLaunchpadVisibility

    /**
     * Starts with all seven texts empty.
     */
    private val _translations = MutableStateFlow(
        HomeTranslationsUiModel(
            "",
            "",
            "",
            "",
            "",
            "",
            "",
        )
    )
    val translations = _translations

    init {
        viewModelScope.launch(Dispatchers.Main) {
        }
    }

    /**
     * Each call rebuilds the list from scratch and starts new loaders, so calling it again acts as
     * a refresh. Sections are appended in a fixed order (launchpad, time off, featured posts,
     * recent content, trending, pages, communities, events), with the third HomeSection value
     * running 0 to 7 in that order. The list therefore stays sorted by it even with gaps: with
     * only trending and events shown, the list is (3, …, 4) then (5, …, 7).
     */
    fun loadDashboardSections() {

        _isCheckingLaunchpadVisibility.value = true

        val sectionsList = mutableListOf<HomeSection>()
        // Loaders may drop their section; they start once the list below is published.
        val sectionsPublished = Job()

        // Permissions and stored flags come from the feature manager's storage, not from the
        // sharedPrefsStorage passed to the constructor.
        val prefsStorage = featureManager.sharedPrefsStorage

        // Launchpad needs both the ACCESS_LAUNCHPAD global permission and the stored
        // launchpad_active flag.
        if (prefsStorage.getGlobalPermissions().contains("ACCESS_LAUNCHPAD")) {
            // get() reads the preference's current value; it is false when the flag was never
            // stored.
            val isLaunchpadActive: Boolean = prefsStorage.preferences.getBoolean("launchpad_active", false).get()
            if (isLaunchpadActive) {
                // Launched before the section is added; the join below holds the loader back until
                // the whole list is published, whichever runs first.
                viewModelScope.launch(Dispatchers.IO) {
                    _launchpadState.value = SectionUiState(null, true)
                    sectionsPublished.join()
                    loadLaunchpad()
                }

                sectionsList.add(HomeSection(6, getString(R.string.shared_launchpad), 0))
            }
        }

        // Time off is shown only when the stored key_has_hr_integrated flag is true; no permission
        // is checked for it.
        val isTimeOffIntegrated: Boolean = prefsStorage.preferences.getBoolean("key_has_hr_integrated", false).get()
        if (isTimeOffIntegrated) {
            viewModelScope.launch(Dispatchers.IO) {
                _timeoffState.value = SectionUiState(null, true)
                sectionsPublished.join()
                loadTimeOffSummary()
            }

            sectionsList.add(HomeSection(7, getString(R.string.time_off_title), 1))
        }

        if (featureManager.isFeaturedTeasersEnabled()) {
            viewModelScope.launch(Dispatchers.IO) {
                _featuredPostsState.value = SectionUiState(null, true)
                sectionsPublished.join()
                loadFeaturedPosts()
            }

            sectionsList.add(HomeSection(4, getString(R.string.home_featured_posts), 2))
        }

        if (featureManager.isRecentContentEnabled) {
            viewModelScope.launch(Dispatchers.IO) {
                _recentContentState.value = SectionUiState(null, true)
                sectionsPublished.join()
                loadLatestArticles()
            }

            sectionsList.add(HomeSection(2, getString(R.string.home_recent_content), 3))
        }

        // Trending articles is the only section added unconditionally, so the published list is
        // never empty.
        viewModelScope.launch(Dispatchers.IO) {
            _trendingArticlesState.value = SectionUiState(null, true)
            sectionsPublished.join()
            loadTrendingArticles()
        }

        sectionsList.add(HomeSection(3, getString(R.string.home_trending_articles), 4))

        if (featureManager.isPagesVisible()) {
            viewModelScope.launch(Dispatchers.IO) {
                _suggestedContentState.value = SectionUiState(null, true)
                sectionsPublished.join()
                loadSuggestedContent()
            }

            sectionsList.add(HomeSection(1, getString(R.string.home_my_pages), 5))
        }

        if (featureManager.isCommunitiesOverviewVisible()) {
            viewModelScope.launch(Dispatchers.IO) {
                _communitiesState.value = SectionUiState(null, true)
                sectionsPublished.join()
                loadItems()
            }

            sectionsList.add(HomeSection(0, getString(R.string.home_my_communities), 6))
        }

        // Events need the ACCESS_EVENTS global permission; no stored flag or feature switch is
        // checked.
        if (prefsStorage.getGlobalPermissions().contains("ACCESS_EVENTS")) {
            viewModelScope.launch(Dispatchers.IO) {
                _eventsState.value = SectionUiState(null, true)
                sectionsPublished.join()
                loadFavorites()
            }

            sectionsList.add(HomeSection(5, getString(R.string.home_upcoming_events), 7))
        }

        // Publishing must come before complete(): the other order could let a loader act on the
        // previous call's list.
        _dashboardSections.value = sectionsList
        sectionsPublished.complete()
    }

    fun getQuantityString(@PluralsRes id: Int, quantity: Int, vararg args: Any): String =
        translationsRepository.getQuantityString(id, quantity, *args)

    /**
     * Sends a content_navigation event whose two parameters are both strings, serialized by
     * AnalyticsParams.toJson: position 2 in a section named Trending gives sectionName "Trending"
     * and position "2".
     */
    fun trackContentNavigation(position: Int, sectionName: String) {
        val params = mapOf(
            "sectionName" to sectionName,
            "position" to position.toString()
        )

        mixpanelManager.track("content_navigation", AnalyticsParams.toJson(params))
    }

    /** The stored settings, as the dashboard screen reads them. */
    val appPreferences: SharedPrefsStorage get() = sharedPrefsStorage

    /** Whether the launchpad animates; the screen sets it from the stored setting on resume. */
    val launchpadAnimationEnabled = MutableLiveData<Boolean>()

    /** The surveys menu's link: [openSurveyLink] posts the survey dashboard's address into [result]. */
    suspend fun loadSurveys(result: MutableLiveData<String?>) = dashboard.openSurveyLink(this, result)
}
