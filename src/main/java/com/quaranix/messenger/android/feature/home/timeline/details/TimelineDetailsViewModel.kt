package com.quaranix.messenger.android.feature.home.timeline.details

import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import base.BaseViewModel
import base.FeatureManager
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.messenger.android.io.model.receive.TimelineItemType
import com.quaranix.winside.engage.android.R
import errors.ErrorHandler
import interactor.CommentsInteractor
import app.stories.data.StoryRepository
import yf.TimelineInteractor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger as AppLogger
import repository.AnalyticsEventRepository
import repository.LikeableItemRepository
import repository.SocialReactionsRepository
import translations.TranslationsRepository
import app.message.repository.ContactRepository
import app.message.repository.TimelineItemRepository
import disposables.DisposableBag as RequestManager
import app.prefs.shared.SharedPrefsStorage
import app.news.CommentListItem as CommentsWithHeader
import app.timeline.tracking.ItemDetails
import app.persistence.dao.LikesEntity as LikeModel
import com.quaranix.messenger.android.io.model.receive.TimelineItemResponse as PostDetails
import com.quaranix.messenger.android.io.model.receive.SocialReaction
import app.timeline.tracking.TimelineItem
import app.core.AnalyticsTracker as MixPanelManager
import app.core.SingleEventLiveData
import util.orFalse
import app.messaging.WebSocketSubscription as Subscription
import app.reactions.DefaultReactionsRepository
import app.timeline.details.TimelineDetailsEvent as SharingState
import app.messaging.WebSocketSubscriptionManager
import app.timeline.details.loadTimelineItem
import app.timeline.details.loadTimelineItemByIdContinuation

/**
 * ViewModel for the timeline item details.
 */
class TimelineDetailsViewModel(
  val timelineInteractor: TimelineInteractor,
  private val sharedPrefsStorage: SharedPrefsStorage,
  val viewModelErrorHandler: ErrorHandler,
  val dispatcher: CoroutineContext,
  val featureManager: FeatureManager,
  private val commentsInteractor: CommentsInteractor,
  val likesRepository: LikeableItemRepository,
  private val contactRepository: ContactRepository,
  private val analyticsEventRepository: AnalyticsEventRepository,
  val timelineRepository: TimelineItemRepository,
  val mixpanelManager: MixPanelManager,
  private val webSocketSubscriptionManager: WebSocketSubscriptionManager,
  private val storyRepository: StoryRepository,
  private val socialReactionsRepository: SocialReactionsRepository,
  translationsRepository: TranslationsRepository,
  savedStateHandle: SavedStateHandle,
  private val resources: Resources,
  private val bookmarkRepository: yf.BookmarkRepository
) : BaseViewModel(translationsRepository), CoroutineScope {

  /**
   * A missing "timelineItemId" argument becomes an empty string rather than null.
   */
  private var timelineItemId: String = savedStateHandle.get<String>("timelineItemId") ?: ""
  private val commsPostId: String = savedStateHandle.get<String>("comms_post_id") ?: ""
  private val isStory = savedStateHandle.get<Boolean>("isStory").orFalse()
  /**
   * True only when a non-empty "comms_post_id" was passed in.
   */
  val hasCommsPost = commsPostId.isNotEmpty()

  /**
   * Seeded once at construction. The switchMap below loads details for this id.
   */
  private val timelineItemIdLive = MutableLiveData(timelineItemId)

  private val requestManager = RequestManager(0)
  /**
   * Must be initialised before any property below that calls launch, because coroutineContext
   * reads it.
   */
  private var viewModelJob = Job()
  private val startTimeMillis = System.currentTimeMillis()
  private val likesLoading = MutableLiveData<Boolean>().apply { value = false }
  /** The user's reactions, sent as the user. */
  val reactionsRepository = DefaultReactionsRepository(likesRepository, sharedPrefsStorage, viewModelErrorHandler)
  /**
   * Has no value until the repository returns a non-null item. A missing item leaves it unset.
   */
  val timelineItem = timelineItemIdLive.switchMap { loadTimelineItemDetails(it) }
  val itemTitle = timelineItem.distinctUntilChanged().map { it?.timelineItem?.author?.displayName }
  /**
   * distinctUntilChanged stops a repeated equal emission from fetching the author contact again.
   */
  private val authorContact = timelineItem.distinctUntilChanged().switchMap { loadTimelineItemAuthor(it) }
  val itemDescription = timelineItem.distinctUntilChanged().map { it?.timelineItem?.getDescription() ?: "" }
  val isRefreshing = MutableLiveData(false)

  val isActionInProgress = MutableLiveData<Boolean>().apply { value = false }
  val likesData = SingleEventLiveData<List<LikeModel>>()
  val commentsData = SingleEventLiveData<List<CommentsWithHeader>>()
  val reactionsData = SingleEventLiveData<Pair<List<SocialReaction>, String?>>()

  /**
   * Null when there is no comms post id, so observers must handle a null LiveData. The fetch
   * starts during construction.
   */
  val commsPostLive: MutableLiveData<PostDetails?>? = if (hasCommsPost) {
    val live = MutableLiveData<PostDetails?>()
    launch { live.postValue(timelineInteractor.getCommsPost(commsPostId)) }
    live
  } else {
    null
  }

  /**
   * Falls back to an empty id when details are null.
   */
  val itemState = timelineItem.switchMap { itemDetails ->
    timelineRepository.getTimelineItemAsFlow(itemDetails?.timelineItem?.id ?: "")
        .asLiveData()
  }
  /**
   * Holds every observer this ViewModel attaches to a subscription, so onCleared can detach each
   * one.
   */
  private val observers = mutableMapOf<Subscription, Observer<Any?>>()

  override val coroutineContext: CoroutineContext
    get() = dispatcher + viewModelJob

  val errorEvents = MutableLiveData<Throwable>()
  val sharingState = MutableLiveData<SharingState>().apply { value = SharingState.NONE }
  /**
   * Polling starts during construction and runs until onCleared cancels it.
   */
  private var refreshJob: Job? = launch {
    refreshLikesAndComments()
  }
  private var pollJob: Job? = null

  val noPermissionSubtitle = translatedString(R.string.shared_no_permission_subtitle)
  val notAvailableMessage = translatedString(R.string.timeline_post_not_available_or_deleted)
  val storyTitle = translatedString(R.string.stories_story_details_title)
  val pageTitle = translatedString(R.string.timeline_post_details)

  /**
   * An item the device has not stored (opened from a link, a notification, a bookmark) is loaded
   * from the server first. Emits nothing when neither has it.
   */
  private fun loadTimelineItemDetails(timelineItemId: String): LiveData<ItemDetails?> {
    return liveData {
      val stored = timelineRepository.getTimelineItem(timelineItemId)
      if (stored == null && timelineItemId.isNotEmpty()) timelineInteractor.refreshTimelineItem(timelineItemId)
      (stored ?: timelineRepository.getTimelineItem(timelineItemId))?.apply {
        emit(this)
      }
    }
  }

  /**
   * Emits nothing when the item or its author is null.
   */
  private fun loadTimelineItemAuthor(itemDetails: ItemDetails?) = liveData {
    itemDetails?.timelineItem?.author?.let {
      emit(contactRepository.getContactDetail(it))
    }
  }

  fun loadTimelineItem(slug: String, itemType: TimelineItemType) {
    linkedSlug.value = slug
    launch { timelineInteractor.loadTimelineItem(slug, itemType) }
  }

  override fun onCleared() {
    pollJob?.cancel()
    pollJob = null
    refreshJob?.cancel()
    refreshJob = null
    // A fresh Job replaces the cancelled one. Otherwise any later launch would join a cancelled
    // job and be cancelled at once.
    viewModelJob.cancel()
    viewModelJob = Job()
    requestManager.clear()
    // Each observer is removed from its subscription's LiveData before the map is emptied.
    for (subscription in observers.keys) {
      val observer = observers[subscription]
      if (observer != null) {
        webSocketSubscriptionManager.observeSubscription(subscription)
            .removeObserver(observer)
      }
    }
    observers.clear()
  }

  /**
   * Never returns normally. It ends only through cancellation, usually while suspended in delay.
   */
  suspend fun refreshLikesAndComments() {
    // Polls every 60 seconds.
    while (true) {
      if (likesLoading.value == false) {
        likesLoading.postValue(true)
        // "?" is logged while item details have not loaded yet.
        val timelineItemId = timelineItem.value?.timelineItem?.id ?: "?"
        AppLogger.log("Loading likes and comments for timeline item $timelineItemId...")
        loadLikeCount()
      }
      // 60000 ms is one minute between polls.
      delay(60000)
    }
  }

  /**
   * The poll's load: the shown item's like count as the server has it is stored on the item (the
   * bar shows it; the item's other stored marks stay), then the next poll may load again.
   */
  private suspend fun loadLikeCount() {
    try {
      val userId = sharedPrefsStorage.getUserId()
      if (timelineItemId.isNotEmpty()) timelineRepository.updateLikeCount(timelineItemId,
          likesRepository.fetchLikes(TargetTypeEnum.TIMELINE_ITEM, timelineItemId, mapOf(userId to userId)))
    } catch (e: Exception) {
      viewModelErrorHandler.handleError(e)
    }
    likesLoading.postValue(false)
  }

  fun reportTargetItem(
      targetType: TargetTypeEnum,
      targetId: String,
      senderId: String,
      isLike: Boolean,
      timelineITemId: String,
      reaction: String?,
      item: TimelineItem
  ) {
    launch {
      reactionsRepository.toggleReaction(
          item,
          reaction,
          targetType,
          targetId,
          senderId,
          isLike,
          timelineITemId
      )
    }
  }

  /** An update of the item [timelineId] brought its new [data]: it is stored. */
  fun loadTimelineDataLambda(timelineId: String, data: com.quaranix.messenger.android.io.persistence.data.TimelineData) = launch {
    app.timeline.details.loadTimelineData(this@TimelineDetailsViewModel, timelineId, data)(this)
    // The screen shows the stored item again, now with its new data.
    timelineItemIdLive.postValue(timelineItemId)
  }

  fun hidePost(postId: String) {
    launch {
      timelineInteractor.hide(postId)
    }
  }

  /** The no-permission text a details screen shows when a profile cannot be opened. */
  val noPermissionMessage: LiveData<String> get() = noPermissionSubtitle

  /** The server's host name, for links to the item's web page. */
  fun host(): String = sharedPrefsStorage.getHost()

  /** The item shown, with the colleagues its texts mention and its praise names (TimelineDetailsLoader). */
  val details: LiveData<app.timeline.details.TimelineItemWithMentions> = timelineItem.switchMap { itemDetails ->
    MutableLiveData<app.timeline.details.TimelineItemWithMentions>().also { result ->
      if (itemDetails == null) result.value = app.timeline.details.TimelineItemWithMentions(null, emptyList())
      else launch {
        app.timeline.details.TimelineDetailsLoader(kotlin.jvm.internal.Ref.ObjectRef(), this@TimelineDetailsViewModel, kotlin.jvm.internal.Ref.ObjectRef(), result, itemDetails).load()
      }
    }
  }
  val linkedItem: LiveData<TimelineItem?>? = timelineItem.map { it?.item }
  val timelineItemUpdate: LiveData<TimelineItem?> = linkedItem!!

  /** The page, community or event item [loadTimelineItem] was last asked for, once it is stored. */
  private val linkedSlug = MutableLiveData<String>()
  private val linkedDetails: LiveData<app.timeline.details.TimelineItemWithMentions?> = linkedSlug.switchMap { slug ->
    loadTimelineItem(slug).map { it?.let { d -> app.timeline.details.TimelineItemWithMentions(d, emptyList()) } }
  }
  val communityDetails get() = linkedDetails
  val pageDetails get() = linkedDetails
  val eventDetails get() = linkedDetails

  val loadError: LiveData<Throwable> get() = errorEvents
  val errorReporter: ErrorHandler get() = viewModelErrorHandler
  val toolbarTitle: LiveData<String> get() = if (isStory) storyTitle else pageTitle
  val likeResponse get() = likesData
  val commentResponse get() = commentsData
  val userManager: SharedPrefsStorage get() = sharedPrefsStorage
  val analytics get() = mixpanelManager

  /** Emits once the item is deleted; the screen then closes. */
  val itemDeleted: LiveData<Unit> = androidx.lifecycle.MediatorLiveData<Unit>().apply {
    addSource(sharingState) { if (it == SharingState.FINISH) value = Unit }
  }
  val closeScreen: LiveData<Unit> get() = itemDeleted

  /** (Re)loads the item the screen was opened for (its topic is listened to once the screen binds it). */
  fun loadInitialState() {
    timelineItemIdLive.value = timelineItemId
  }

  /** Loads the item again, for a post whose sending did not finish. */
  fun retryMessage(message: String) {
    timelineItemIdLive.value = timelineItemId
  }

  fun getText(res: Int): String = getString(res)

  /** The API holds no translation call: the item is asked for again, in the user's content language. */
  fun onTranslateClick(timelineId: String) {
    launch { loadTimelineItemByIdContinuation(timelineId) }
  }

  /** The item's likes and comments are polled: by the poll started at construction, or a new one once that has ended. */
  @Suppress("UNCHECKED_CAST")
  fun loadSocialData(item: TimelineItem) {
    if (refreshJob?.isActive != true) refreshJob = launch(block = app.timeline.details.TimelineDetailsRefreshLambda(this) as suspend CoroutineScope.() -> Unit)
  }

  fun clearReaction(item: TimelineItem) {
    launch { app.timeline.details.clearReactionCoroutine(this@TimelineDetailsViewModel, item) }
  }

  fun relevantShare(item: TimelineItem) {
    launch { app.timeline.details.relevantShareCoroutine(this@TimelineDetailsViewModel, item) }
  }

  /** Records how long the item was on screen: a pause passes the time it ended, a resume 0. */
  fun trackViewTime(timeMillis: Long) {
    if (timeMillis > 0L) viewedMillis += timeMillis - resumedAt else resumedAt = System.currentTimeMillis()
  }
  private var resumedAt = startTimeMillis
  var viewedMillis = 0L
    private set

  /** Whether the user may post to the timeline of the event, the page or the workspace asked for (TimelinePermissionLoader). */
  val eventPermission = MutableLiveData<Boolean>()
  val pagePermission = MutableLiveData<Boolean>()
  val workspacePermission = MutableLiveData<Boolean>()

  /** A report of the item [timelineId] arrived: its stored copy is marked reported. */
  suspend fun removeReportedItem(timelineId: String) =
    kotlinx.coroutines.coroutineScope { app.timeline.details.MarkPostReportedLambda(this@TimelineDetailsViewModel, timelineId)(this) }

  /**
   * The social bar's bookmark toggle (ClickDispatcher 16): with a network, [item] is saved as a bookmark or its bookmark removed;
   * the item is then stored anew (as a feed row's toggle does) and shown again, so the next tap reads its new state.
   */
  suspend fun toggleLike(item: TimelineItem, networkAvailable: Boolean) {
    if (!networkAvailable) return
    if (bookmarkRepository.setBookmarked(item.targetType.value, item.id, !item.bookmarked)) {
      timelineRepository.refreshItem(item, true)
      timelineItemIdLive.postValue(timelineItemId)
    }
  }
  // The shared post's details
  /** The translate switch, as the shared post's details read it. */
  val translationSettings: FeatureManager get() = featureManager
  fun translatePost(item: TimelineItem) = onTranslateClick(item.id)
  /** A linked item's tap (ClickDispatcher 18 and 21): the screen shows the item [id] instead. */
  fun selectItem(id: String) {
    timelineItemId = id
    timelineItemIdLive.value = id
  }

  /**
   * The socket events of the shown item (reported, updated, deleted): its timeline-item topic is
   * listened to once the screen binds it; the observer stays in [observers] until the model ends
   * or another item is shown.
   */
  val webSocketEvents = MutableLiveData<Any?>()
  private var listenedItemId: String? = null

  /** Listens on the shown item's topic with the item's subscription [token] (the screen binds the item first). */
  fun listenToItemTopic(token: String?) {
    if (timelineItemId.isNotEmpty() && timelineItemId != listenedItemId) {
      for ((old, oldObserver) in observers) {
        webSocketSubscriptionManager.observeSubscription(old).removeObserver(oldObserver)
      }
      observers.clear()
      val subscription = Subscription(timelineItemId, "timeline-item", token, app.messaging.SubscriptionDestination("/user/topic/timeline-item"))
      val observer = Observer<Any?> { webSocketEvents.value = it }
      webSocketSubscriptionManager.observeSubscription(subscription).observeForever(observer)
      observers[subscription] = observer
      listenedItemId = timelineItemId
    }
  }

  // The socket events the details screen acts on (TimelineEventHandler)
  /** The server deleted the item [id] shown here: its stored copy goes and the screen is told to close. */
  fun removeTimelineItem(id: String) {
    launch {
      timelineRepository.deleteItem(id)
      sharingState.postValue(SharingState.FINISH)
    }
  }

  /** More likers of the shown item's target are asked for: the stored likers list of the target is the server's. */
  fun loadMoreLikes(targetType: TargetTypeEnum, targetId: String, timelineItemId: String, userId: String) {
    launch { likesRepository.syncLikers(target.TargetKey(targetId, targetType.value)) }
  }

  /** An int event of the screen (TimelineEventHandler kind 0): nothing in the app sends one, so none is acted on. */
  fun handleIntEvent(event: Int) {}
}
