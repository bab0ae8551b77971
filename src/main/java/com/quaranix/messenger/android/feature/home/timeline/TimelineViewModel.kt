package com.quaranix.messenger.android.feature.home.timeline

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import base.BaseViewModel
import base.FeatureManager
import callbacks.PopulateViewModelItems
import app.core.AnalyticsTracker
import app.core.SingleEventLiveData
import app.message.repository.ContactRepository
import app.message.repository.TimelineItemRepository
import disposables.DisposableBag
import errors.ErrorHandler
import app.news.PageType as FeedsType
import app.social.ui.SocialUiHelpers
import app.prefs.shared.TimelineUiListItem
import app.reactions.DefaultReactionsRepository
import app.timeline.SenderCountChecker
import app.timeline.TimelineAnalyticsSender
import app.timeline.SubscribeToTimelineContinuation
import app.timeline.TimelineEventBus
import app.timeline.TimelineObserver
import app.timeline.UnsubscribeFromTimelineContinuation
import app.timeline.TimelineItemRemovalCoroutine
import app.timeline.TimelineRefreshCoroutine
import app.timeline.likeTimelineItem
import yf.TimelineInteractor
import messaging.Subscription
import messaging.SubscriptionType
import messaging.toWebSocketSubscription
import app.messaging.WebSocketSubscriptionManager
import app.prefs.shared.SharedPrefsStorage
import repository.AnalyticsEventRepository
import app.repository.FeedRepository as ChatRepository
import repository.LikeableItemRepository
import repository.SocialReactionsRepository
import translations.TranslationsRepository
import websocket.subscriptionKey
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.quaranix.winside.engage.android.R

class TimelineViewModel(
    private val timelineInteractor: TimelineInteractor,
    val featureManager: FeatureManager,
    val viewModelErrorHandler: ErrorHandler,
    val contactRepository: ContactRepository,
    val analyticsEventRepository: AnalyticsEventRepository,
    val timelineRepository: TimelineItemRepository,
    val sharedPrefsStorage: SharedPrefsStorage,
    private val coroutineCtx: CoroutineContext,
    val likesRepository: LikeableItemRepository,
    private val webSocketSubscriptionManager: WebSocketSubscriptionManager,
    private val invalidationTracker: ChatRepository,
    resources: Resources,
    translationsRepository: TranslationsRepository,
    savedStateHandle: SavedStateHandle,
    val mixpanelManager: AnalyticsTracker,
    private val socialReactionsRepository: SocialReactionsRepository
) : BaseViewModel(translationsRepository), CoroutineScope {

    /**
     * Without a senderId argument, the timeline belongs to the signed-in user.
     */
    val senderId: String = savedStateHandle.get<String>("senderId") ?: sharedPrefsStorage.getUserId()
    private val senderName: String = savedStateHandle.get<String>("senderName") ?: resources.getString(R.string.timeline_title)
    /**
     * The kind is "sender" whenever a senderId argument is present, even if it equals the user's
     * own id.
     */
    val timelineKind: String = if (savedStateHandle.get<String>("senderId") != null)
        "sender"
    else "personal"
    val feedType : FeedsType = savedStateHandle.get<FeedsType>("feedType") ?: FeedsType.PERSONAL_TIMELINE

    val itemsState = MutableLiveData<Any>()

    private val disposables = DisposableBag()
    private var viewModelJob: CompletableJob = Job()
    private val pendingRequests: MutableMap<String, Any> = mutableMapOf()
    private val dateFormat = SocialUiHelpers.formatCurrentUtc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

    /**
     * Every launch runs under viewModelJob, so cancelling it in onCleared stops all coroutines
     * started here.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineCtx + viewModelJob

    /**
     * This runs during construction. viewModelJob must be declared above it because launch reads
     * coroutineContext at that point.
     */
    val pagedTimeline = run {
        launch {
            timelineInteractor.syncTimeline(senderId)
        }

        // Pages hold 8 items, and the next page loads when the list is within 2 items of its end.
        val pagedTimelineConfig = PagedList.Config.Builder()
            .setInitialLoadSizeHint(8)
            .setPageSize(8)
            .setPrefetchDistance(2)
            .build()

        val factory =
            timelineRepository.dao.getTimelineBySenderId(senderId)
                .mapByPage { items -> items.toList() }
                .map { item -> contactRepository.transformMessageEntry(item) }

        LivePagedListBuilder(factory, pagedTimelineConfig)
            .setBoundaryCallback(PopulateViewModelItems(this))
            .build()

    }

    val isLoading = MutableLiveData(false)
    val isRefreshing = MutableLiveData(false)
    val isLoadingMore = MutableLiveData(false)

    val messageEvents = SingleEventLiveData<Any>()
    val navigationEvents = SingleEventLiveData<Any>()
    val errorEvents = SingleEventLiveData<Any>()
    val scrollPosition = MutableLiveData<Int>()

    private val activeSubscriptions = mutableMapOf<Subscription, Observer<Any?>>()

    val permissionErrorMessage = translatedString(R.string.shared_no_permission_subtitle)
    val alreadyOnViewErrorMessage = translatedString(R.string.shared_already_on_requested_view_error)

    val screenTitle = if (featureManager.isTimelineTitleEnabled()) translatedString(R.string.timeline_title) else MutableLiveData("")

    override fun onCleared() {
        // The cancelled job is replaced so the scope stays usable for later launches.
        viewModelJob.cancel()
        viewModelJob = Job()
        // The feed's reach times are stored as analytics events, for the analytics worker to send.
        launch(Dispatchers.IO) { TimelineAnalyticsSender(this@TimelineViewModel).send() }

        disposables.clear()

        // Each stored observer is detached from its subscription's LiveData before the map is
        // emptied.
        activeSubscriptions.keys.forEach { subscription ->
            activeSubscriptions[subscription]?.let { observer ->
                webSocketSubscriptionManager.observeSubscription(subscription.toWebSocketSubscription()).removeObserver(observer)
            }
        }
        activeSubscriptions.clear()
        subscriptions.forEach { (subscription, observer) -> webSocketSubscriptionManager.observeSubscription(subscription).removeObserver(observer) }
        subscriptions.clear()

        // Leaving the own sender timeline marks the timeline as outdated
        if (timelineKind == "sender" && senderId == sharedPrefsStorage.getUserId())
            invalidationTracker.invalidated.value = true
    }

    fun isOwnPersonalTimeline() =
        sharedPrefsStorage.getUserId() == senderId && timelineKind == "personal"

    fun loadTimeline(manualRefresh : Boolean){
        isLoading.value = true

        if (feedType == FeedsType.PERSONAL_TIMELINE){
            launch {
                timelineInteractor.markPersonalTimelineSeen()
            }

            // Opening the personal timeline clears the outdated flag and records the time in
            // milliseconds.
            invalidationTracker.invalidated.value = false
            invalidationTracker.lastTimelineTimestamp = System.currentTimeMillis()
            if (manualRefresh) {
                launch {
                    timelineInteractor.reloadTimeline(senderId)
                }
            }
        }

        launch {
            timelineInteractor.refreshTimeline(senderId, feedType)
            // The load has its answer (or failed): a pull's spinner, which follows isRefreshing, stops.
            isRefreshing.postValue(false)
            firstLoadDone.postValue(true)
        }
    }

    fun unsubscribeFromTimeline(){
        // Only the personal timeline registers this subscription, so other feeds have nothing to
        // remove.
        if (feedType != FeedsType.PERSONAL_TIMELINE) return

        val subscription = Subscription(
            id = "",
            channel = null,
            method= null,
            type= SubscriptionType.PUSH
        )

        // Manager state is touched only when this view model holds the subscription.
        if (subscription in activeSubscriptions) {
            val manager = webSocketSubscriptionManager
            val key = subscriptionKey(subscription)
            // The source is detached from its mediator before the three entries are dropped.
            // Entries are removed even when the source or mediator is missing.
            if (manager.pendingSubscriptions.containsKey(key)) {
                val mediator = manager.subscriptionLiveData[key]
                val source = manager.subscriptionTasks[key]
                if (source != null && mediator != null) {
                    mediator.removeSource(source)
                }
                manager.subscriptionTasks.remove(key)
                manager.subscriptionLiveData.remove(key)
                manager.pendingSubscriptions.remove(key)
            }
            activeSubscriptions.remove(subscription)
        }
    }

    // What the timeline's jobs (app.timeline) read and post, and where the screen starts them.
    val reactionsRepository = DefaultReactionsRepository(likesRepository, sharedPrefsStorage, viewModelErrorHandler)
    /** False until a load of the next page succeeded. */
    val loadCompleted = MutableLiveData(false)
    /** The id of the item last removed from the loaded timeline. */
    val removedItemId = MutableLiveData<String>()

    /** Pull to refresh: the first page is loaded anew in place of the stored items. */
    fun refresh() {
        isRefreshing.value = true
        launch(block = TimelineRefreshCoroutine(this))
    }

    /** Hands each socket event of the timeline to [eventBus]; a created item only while it is not stored. */
    @JvmField val observer = TimelineObserver(this, 0)
    /** The timeline's socket events, as the screen collects them. */
    @JvmField val eventBus = TimelineEventBus(webSocketSubscriptionManager, observer)

    /** The screen listens on the timeline's socket [topic]; its events reach [eventBus]. */
    @Suppress("UNCHECKED_CAST")
    fun subscribeToTimeline(topic: String) = launch(block = SubscribeToTimelineContinuation(this, topic, null) as suspend CoroutineScope.() -> Unit)

    @Suppress("UNCHECKED_CAST")
    fun unsubscribeFromTimelineEvents() = launch(block = UnsubscribeFromTimelineContinuation(this, null) as suspend CoroutineScope.() -> Unit)

    fun loadNextPage() = launch(Dispatchers.IO) { SenderCountChecker(this@TimelineViewModel).check() }

    fun removeTimelineItem(item: TimelineUiListItem) = launch(block = TimelineItemRemovalCoroutine(this, item))

    fun like(item: TimelineUiListItem) = launch { likeTimelineItem(item, item.timelineItem.id) }

    // What the feed screen reads and calls
    /** The feed's rows, eight to a page, as the list shows them, each with the colleagues its texts mention (CallbackDispatcher 15). */
    val timelineItems: androidx.lifecycle.LiveData<PagedList<TimelineUiListItem>> = LivePagedListBuilder(
        timelineRepository.dao.getTimelineBySenderId(senderId)
            .map { app.callbacks2.CallbackDispatcher(this, 15)(TimelineUiListItem(contactRepository.transformMessageEntry(it), null)) as TimelineUiListItem },
        8,
    // One load at a time: LivePagedList posts each load it began, so two at once could post the older list last.
    ).setFetchExecutor(Dispatchers.IO.limitedParallelism(1).asExecutor()).build()

    /** Whether the feed's first load (loadTimeline) has finished, as the screen's reload on resume and its composer result wait for. */
    fun hasLoaded(): Boolean = firstLoadDone.value == true
    private val firstLoadDone = MutableLiveData(false)
    val timelineType: FeedsType get() = feedType
    val subscriptionObservers: MutableMap<Subscription, Observer<Any?>> get() = activeSubscriptions
    val subscriptionManager: WebSocketSubscriptionManager get() = webSocketSubscriptionManager
    val loadingState: androidx.lifecycle.LiveData<Boolean> get() = isRefreshing
    val emptyState: androidx.lifecycle.LiveData<Boolean> = androidx.lifecycle.MediatorLiveData<Boolean>().apply {
        addSource(timelineItems) { value = it.isEmpty() && loadCompleted.value == true }
    }
    /** How many items arrived since the feed was at its top ([newItemCount]). */
    val newItemsState = MutableLiveData(0)
    /** The timeline's owner, whose id, name and avatar the composer posts under. */
    val userId: String get() = senderId
    val userName: String get() = senderName
    /** The sender's avatar, as the feeds screen hands it on (none for a timeline opened elsewhere). */
    val userAvatar: String? = savedStateHandle.get<String>("senderAvatar")
    val sessionStore: SharedPrefsStorage get() = sharedPrefsStorage
    /** The timeline owner's id, for opening its profile. */
    val ownProfile: androidx.lifecycle.LiveData<String> get() = MutableLiveData(userId)
    /** Posting as the feeds screen allows it ("createTimelineItemPermission"), else on the user's own timeline; new items come over the socket. */
    val timelineSettings = app.timeline.TimelineSettings(
        savedStateHandle.get<Boolean>("createTimelineItemPermission") ?: (feedType == FeedsType.PERSONAL_TIMELINE), true, false)
    val createButtonState: androidx.lifecycle.LiveData<Boolean> = MutableLiveData(timelineSettings.canCreatePosts())
    val analytics: AnalyticsTracker get() = mixpanelManager
    val pageResult = app.core.SingleEventLiveData<String>()
    val eventResult = app.core.SingleEventLiveData<String>()
    val errorMessage: androidx.lifecycle.LiveData<String> get() = permissionErrorMessage

    /** The composer keeps nothing between posts, so there is nothing to reset. */
    fun resetComposer() = Unit
    /** The feed loads its first page anew (as the kudos form opens, so the new kudos shows on return). */
    fun setRefresh() = refresh()
    /** Whether the user may open the page of the item tapped last; set by the page access check. */
    val pageAccess = androidx.lifecycle.MutableLiveData<Boolean>()

    /** The comment subscriptions of the feed's items and the observer of each (SubscribeCommentsContinuation). */
    @JvmField val subscriptions = LinkedHashMap<app.messaging.WebSocketSubscription, Observer<Any?>>()

    /** Listens to the comment events of [item], once per item; an item without a comment token is left out (on the main thread, as the observers are added there). */
    @Suppress("UNCHECKED_CAST")
    fun subscribeToComments(item: TimelineUiListItem) =
        launch(kotlinx.coroutines.Dispatchers.Main, block = app.timeline.SubscribeCommentsContinuation(this, item, null) as suspend CoroutineScope.() -> Unit)

    // What the feed's TimelineEventHandler reads and sets
    /** How many items the socket announced since the feed was last at its top; the new-items button shows while it is above 0. */
    val newItemCount: MutableLiveData<Int> get() = newItemsState
    val refreshing: MutableLiveData<Boolean> get() = isRefreshing
    /** Whether the feed goes back to its top once its next pages arrive. */
    val scrollToTop = MutableLiveData(false)
    private var live = true
    /** Whether the feed follows the server's events (new items show the new-items button). */
    fun isOnline(): Boolean = live
    fun setOnline(online: Boolean) {
        live = online
    }
    /** The feed's socket events ([eventBus]) while the screen observes them. */
    val webSocketEvents: androidx.lifecycle.LiveData<app.feed.types.WebSocketEvent?> = eventBus.events.asLiveData()
    // What the feed's reach tracking (ItemReachTracker) reads
    val config: FeatureManager get() = featureManager
    val analyticsTracker: AnalyticsTracker get() = mixpanelManager
    /** When each feed item (by id) was last seen on screen, while view tracking is on. */
    val itemViewTimes = mutableMapOf<String, Long>()
    /** The reach times as TimelineAnalyticsSender stores them: item id to when it was last seen. */
    val entities: Map<String, Long> get() = itemViewTimes
}
