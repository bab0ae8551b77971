/*
 * Builds the list of tabs a feed screen shows, picking the source by the page type read from saved
 * state. The init block runs once per ViewModel and chooses the source. The personal timeline uses
 * homepage apps, while the public timeline and app pages use stories. A user profile gets fixed
 * timeline and profile entries, browser onboarding gets the apps of appId, and notifications get a
 * single entry. Results go to feedItems, and for some types to hasEnoughItems. All loads run in
 * viewModelScope, so they are cancelled when the ViewModel is cleared.
 */
package com.quaranix.messenger.android.feature.home.news

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModel

import app.core.AnalyticsTracker
import app.core.SingleEventLiveData

import app.base.FeedTab

import app.news.PageType

import com.quaranix.messenger.android.io.model.receive.AppResponse
import com.quaranix.winside.engage.android.R

import kotlin.coroutines.CoroutineContext

import translations.TranslationsRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import base.FeatureManager

import repository.AppsRepository
import yf.HomepageRepository

class FeedsViewModel constructor(
        val featureManager: FeatureManager,
        dbDispatcher: CoroutineContext,
        private val homepageRepository: HomepageRepository,
        private val appsRepository: AppsRepository,
        translationsRepository: TranslationsRepository,
        private val mixpanelManager: AnalyticsTracker,
        savedStateHandle: SavedStateHandle
) : ViewModel(), CoroutineScope {

  /**
   * Falls back to an empty string when the argument is absent; the same value is stamped on both
   * user-profile entries.
   */
  private val  senderId = savedStateHandle.get<String>("senderId")?:""
  val  senderName: String? = savedStateHandle.get<String>("senderName")
  val  senderAvatar: String? = savedStateHandle.get<String>("senderAvatar")
  /**
   * A screen opened without this argument behaves as the personal timeline and loads homepage
   * apps.
   */
  val  feedType: PageType =   savedStateHandle.get<PageType>("feedType")?:PageType.PERSONAL_TIMELINE
  private val  selectedFeedTab: FeedTab? = savedStateHandle.get<FeedTab>("selectedFeedTab")
  /**
   * Passed unchanged to getApps, so it may be null there.
   */
  private val  appId : String?=savedStateHandle.get<String>("appId")
  private val  rootFolderId: String? = savedStateHandle.get<String>("rootFolderId")

  companion object
  {

    val contentTypes = mutableListOf("timeline", "blog", "file-library", "wiki", "content")

    // The app kinds opened on the app's own screens (app.base.AppNavigator); others open by their web
    // address (a blog app too: the article screen shows one article, and the app's link rules open its page or community).
    val NATIVE_APP_KEYS = listOf("wiki", "file-library")
  }
    /**
     * These two must stay declared above init: Kotlin runs initializers in text order, and init
     * posts to them.
     */
    val hasEnoughItems = SingleEventLiveData<Boolean>()
    val feedItems = SingleEventLiveData<List<AppResponse>>()
    /**
     * Launches without a context run on this scope; those given dbDispatcher add it to this
     * scope's context, so they are still cancelled with it.
     */
    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext


    init {
        val list = mutableListOf<AppResponse>()

        // Any page type not listed posts nothing, so feedItems never emits for it.
        when (feedType) {
            PageType.PERSONAL_TIMELINE -> loadPersonalTabs(list, dbDispatcher)
            PageType.PUBLIC_TIMELINE -> loadStories(dbDispatcher)
            PageType.APP -> loadStories(dbDispatcher)
            PageType.USER_PROFILE -> {
                // With the timeline disabled only the profile entry remains, so hasEnoughItems
                // posts false (1 < 2).
                if (!featureManager.isTimelineDisabled()) {
                    list.add(AppResponse(key = "timeline", active = true, senderId = senderId))
                }

                list.add(AppResponse(key = "user_profile", active = true, senderId = senderId))
                hasEnoughItems.postValue(list.size >= 2)
                feedItems.postValue(list)
            }
            PageType.BROWSER_ONBOARDING -> {
                loadTabs(list)
            }
            PageType.NOTIFICATIONS -> {
                // Only feedItems is posted here; hasEnoughItems keeps no value for notifications,
                // as for stories.
                feedItems.postValue(listOf(AppResponse(key = "notifications")))
            }
            else -> {
            }
        }
    }

    /**
     * These are translation LiveData; defaultTitle reads homeTitle.value, so it is empty until a
     * translation arrives.
     */
    val homeTitle = translationsRepository.translationLiveData(R.string.tab_home_title)
    val timelineTitle = translationsRepository.translationLiveData(R.string.timeline_title)
    val storiesTitle = translationsRepository.translationLiveData(R.string.tab_stories_title)
    val newsTitle = translationsRepository.translationLiveData(R.string.news_title)

    /**
     * Fills the list created in init from inside the coroutine; for example, three homepage apps
     * post hasEnoughItems true.
     */
    private fun loadPersonalTabs(items: MutableList<AppResponse>, context: CoroutineContext) = launch(context) {
        items.addAll(homepageRepository.getHomepageApps())
        hasEnoughItems.postValue(items.size >= 2)
        feedItems.postValue(items)
    }

/**
 * No dispatcher is passed, unlike the other two loads, so getApps is called on the scope's own
 * context.
 */
private fun loadTabs(items: MutableList<AppResponse>) = launch {
    items.addAll(appsRepository.getApps(appId))
    hasEnoughItems.postValue(items.size >= 2)
    feedItems.postValue(items)
}
    /**
     * Stories are posted as returned, without the two-item check.
     */
    private fun loadStories(context: CoroutineContext) = launch(context) {
        feedItems.postValue(homepageRepository.getStories())
    }

    /** The title the feeds show unless exactly one tab names its own: the home tab's. */
    val defaultTitle: String get() = homeTitle.value.orEmpty()

    /** The tab to open first (none: the feed type's default). */
    val initialTab: app.base.FeedTab? = null
}
