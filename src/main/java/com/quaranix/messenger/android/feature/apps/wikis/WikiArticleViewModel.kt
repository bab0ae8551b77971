package com.quaranix.messenger.android.feature.apps.wikis

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asFlow
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.messenger.android.io.persistence.data.Page
import com.quaranix.messenger.android.io.persistence.data.WikiArticle
import data.Resource
import com.quaranix.winside.engage.android.R
import base.BaseViewModel
import base.FeatureManager
import repository.AppsRepository
import domain.CommentableRepository
import yf.PageRepository
import yf.toLiveData
import errors.ErrorHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.logging.Logger2
import repository.AnalyticsEventRepository
import ig.CommunityRepository
import repository.LikeableItemRepository
import repository.SocialReactionsRepository
import translations.TranslationsRepository
import ig.WidgetRepository
import app.prefs.shared.SharedPrefsStorage
import app.core.AnalyticsTracker
import app.wiki.ui.CommentCounter
import app.wiki.ui.WikiArticleInitCoroutine
import kotlin.coroutines.CoroutineContext
import app.timeline.tracking.Widget
import app.wiki.ui.loadWikiArticleTranslations

class WikiArticleViewModel(
    internal val sharedPrefsStorage: SharedPrefsStorage,
    internal val wikiAppRepository: CommentCounter,
    internal val commentableRepository: CommentableRepository,
    internal val appsRepository: AppsRepository,
    internal val likesRepository: LikeableItemRepository,
    pageRepository: PageRepository,
    communityRepository: CommunityRepository,
    private val analyticsEventRepository: AnalyticsEventRepository,
    private val coroutineCtx: CoroutineContext,
    internal val featureManager: FeatureManager,
    internal val errorHandler: ErrorHandler,
    internal val mixpanelManager: AnalyticsTracker,
    translationsRepository: TranslationsRepository,
    internal val widgetRepository: WidgetRepository,
    internal val socialReactionsRepository: SocialReactionsRepository,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(translationsRepository), CoroutineScope {

    /**
     * The app id comes from "wikiAppId" here, not "appId" as in WikiAppViewModel. The community id
     * is read from "senderId".
     */
    internal val wikiArticleId = savedStateHandle.get<String>("wikiAppClickedWikiId").orEmpty()
    private val appId = savedStateHandle.get<String>("wikiAppId").orEmpty()
    internal val communityId = savedStateHandle.get<String>("senderId").orEmpty()

    override val coroutineContext: CoroutineContext
        get() = coroutineCtx + scopeJob

    /**
     * This is a var so onCleared can swap in a fresh job. The coroutineContext getter reads it on
     * every launch, so later launches use the replacement.
     */
    private var scopeJob = SupervisorJob()

    /**
     * Wall-clock milliseconds at construction.
     */
    val createdAt: Long = System.currentTimeMillis()

    val wikiArticle: LiveData<WikiArticle?> = wikiAppRepository.getArticle(wikiArticleId)
        .distinctUntilChanged()
        .map { result ->
            result.data
        }

    val isLoading = MutableLiveData<Boolean>().apply { value = false }

    private val reloadRequested = MutableLiveData<Boolean>().apply { value = false }

    internal val articleLiveData = reloadRequested.switchMap {
        wikiAppRepository.getSelectedArticle(wikiArticleId, wikiArticleId, communityId, appId).toLiveData()
    }

    private val appLiveData: LiveData<Resource<AppData>> = appsRepository.getApp(appId, communityId).toLiveData()

    /**
     * Emits a pair whenever either source emits. The other half is null until its source has
     * emitted at least once.
     */
    private val combinedState = MediatorLiveData<Pair<Resource<AppData>?, Resource<List<WikiArticle>>?>>().apply {
        addSource(appLiveData) {
            value = it to articleLiveData.value
        }
        addSource(articleLiveData) {
            value = appLiveData.value to it
        }
    }

    /**
     * Each source replaces only its own half of the pair and keeps the other from the current
     * value.
     */
    val communityData = MediatorLiveData<Pair<Resource<Page>?, LocalCommunity?>>().apply {
        addSource(pageRepository.getPage(communityId).toLiveData()) {
            value = it to value?.second
        }
        addSource(communityRepository.getCommunity(communityId).toLiveData()) {
            value = value?.first to it.data
        }
    }

    /**
     * Launched during construction. This only works because scopeJob is declared above; moving it
     * below would leave it unset when launch reads coroutineContext.
     */
    private var refreshJob: Job? = launch { WikiArticleInitCoroutine(this@WikiArticleViewModel)() }
    private var reloadJob: Job? = null

    /**
     * Without app data the title is hidden. Otherwise Loading is shown first, then the comment
     * target of the first article, with "" as the target id when there is no article.
     */
    val titleState: LiveData<ArticleTitleState> = combinedState.distinctUntilChanged().switchMap {
        val (t1, t2) = it
        liveData {
            val appData = t1?.data
            if (appData != null) {
                emit(ArticleTitleState.Loading)
                emit(
                    ArticleTitleState.Success(
                        commentableRepository.getCommentTarget(
                            t2?.data?.firstOrNull()?.targetId.orEmpty(),
                            appData.id,
                            appData.senderId
                        )
                    )
                )
            } else {
                emit(ArticleTitleState.HiddenError)
            }
        }
    }

    /**
     * A successful article load still needs app data. Comment count and comments start at 0 and
     * empty. Statuses other than SUCCESS, ERROR and LOADING, and a missing resource, map to null.
     */
    val contentState: LiveData<WikiArticleDetailState?> = combinedState.distinctUntilChanged().map {
        val (t1, t2) = it

        val appData = t1?.data
        when (t2?.status) {
            Resource.Status.SUCCESS -> {
                if (appData != null) {
                    WikiArticleDetailState.Success(
                        appId = appData.id,
                        senderId = appData.senderId,
                        articleId = wikiArticleId,
                        commentCount = 0,
                        status = appData.status,
                        allComments = emptyList(),
                        article = t2?.data?.firstOrNull(),
                    )
                } else {
                    WikiArticleDetailState.HiddenError
                }
            }
            Resource.Status.ERROR -> WikiArticleDetailState.HiddenError
            Resource.Status.LOADING -> WikiArticleDetailState.Loading
            else -> null
        }
    }

    /**
     * The author is taken from the first article, and only when the load succeeded with a
     * non-empty list. Otherwise both fields are left at their defaults.
     */
    val authorState = articleLiveData.distinctUntilChanged().map {
        if (it.status == Resource.Status.SUCCESS && it.data != null && it.data.isNotEmpty()) {
            WikiArticleDetailViewData.AuthorState(
                authorName = it.data?.first()?.createdBy?.name,
                authorUrl = it.data?.first()?.createdBy?.imageUrl
            )
        } else {
            WikiArticleDetailViewData.AuthorState()
        }
    }

    val commentsVisible = MutableLiveData<WikiCommentsState?>()

    init {
        MediatorLiveData<Any?>()
    }

    private val pendingState = MediatorLiveData<PendingRequests?>()

    val publicLabel = stringLiveData(R.string.page_public)

    val authorLabel = stringLiveData(R.string.shared_author)

    init {
        stringLiveData(R.string.shared_missing_data_or_access_message)
    }

    // Requests a reload every minute while no article load is running
    internal suspend fun periodicReload() {
        // The first check runs one minute after construction, not immediately.
        delay(60_000)

        while (true) {
            val isItemLoading = isLoading.value

            // Comparing with false means a null isLoading value also skips the reload.
            if (isItemLoading == false) {
                reloadRequested.postValue(true)
                Logger2.logger.log("RELOADING...")
            }

            delay(60_000)
        }
    }

    /**
     * Both jobs are cancelled and cleared before the scope job is cancelled and replaced.
     */
    override fun onCleared() {
        reloadJob?.run {
            cancel()
        }
        reloadJob = null
        refreshJob?.run {
            cancel()
        }
        refreshJob = null
        scopeJob.run {
            cancel()
            scopeJob = SupervisorJob()
        }
    }

    fun updateReaction(
        targetType: TargetTypeEnum,
        targetId: String,
        senderId: String,
        isActive: Boolean,
        reaction: String?,
        previousReaction: String?
    ) {
        // Runs under the SupervisorJob, so a failed update does not cancel the periodic reload.
        launch {
            socialReactionsRepository.updateReaction(targetType, targetId, senderId, isActive, reaction, previousReaction)
        }
    }

    val analytics: AnalyticsTracker get() = mixpanelManager

    /** The app and the shown article, each as loaded. */
    val article: LiveData<Pair<Resource<AppData>?, Resource<WikiArticle>?>> = combinedState.map { (app, articles) ->
        app to articles?.let { Resource(it.status, it.data?.firstOrNull()) }
    }

    val title: LiveData<String?> = article.map { it.second?.data?.title }

    /**
     * The article's likes (with whether the reader likes it, which LikeClickListener reads): as loaded
     * whenever the loaded count changes, and after the reader's last like or unlike.
     */
    @JvmField
    val likeCount = MediatorLiveData<com.quaranix.messenger.android.io.model.receive.LikeCountResponse?>().apply {
        addSource(article.map { it.second?.data?.likeCount }.distinctUntilChanged()) { loaded -> if (loaded != null) value = loaded }
    }

    val app: LiveData<AppData?> = appLiveData.map { it.data }

    val appFeature: LiveData<AppData?> get() = app

    /** The article's widgets as last loaded. */
    internal val widgetData = MutableLiveData<ig.WidgetsResult.Success>()

    /** The article's widgets, the screen's rows. */
    val feedItems: LiveData<List<Widget>> = widgetData.map { it.data }

    /** The page and community as loaded carry no permission token, so widgets are asked for without one. */
    internal val Pair<Resource<Page>?, LocalCommunity?>.permissionToken: String? get() = null

    /** The article whose sharing the reader asked for; the screen clears it once the chooser is open. */
    val shareRequest = MutableLiveData<WikiArticle?>()

    /** The article whose likes the reader asked to see; the screen clears it once they show. */
    val likesRequest = MutableLiveData<WikiArticle?>()

    /** Whether the reader follows the article's updates: as the loaded article says, then as last toggled. */
    val subscribed = MediatorLiveData<Boolean>().apply {
        addSource(article.map { it.second?.data?.subscribedForNotifications }.distinctUntilChanged()) { loaded -> if (loaded != null) value = loaded }
    }

    /**
     * Asks for the article to be loaded anew (the reload the minute timer also asks for) and loads its widgets once the
     * article is read, so they come in the content language when the article has it.
     */
    suspend fun refreshArticle(requestTime: Long) {
        reloadRequested.postValue(true)
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
            articleLiveData.asFlow().first { it.status != Resource.Status.LOADING }
            loadWikiArticleTranslations(this@WikiArticleViewModel, appId, false, WIDGETS_PAGE_SIZE)
        }
    }

    /** The article's own like button: likes [wiki] unless the user already does, then takes the like back, as the bar's does. */
    fun likeIt(wiki: WikiArticle) {
        val id = wiki.id ?: return
        sendLike(TargetTypeEnum.WIKI_ARTICLE, id, sharedPrefsStorage.getUserId(), likeCount.value?.likedBySender != true, null, likeCount.value?.senderReaction)
    }

    /**
     * Likes ([like]) or unlikes the item [targetId] of [targetType] for [senderId]; the count the server then
     * gives is [likeCount]. A reaction ([reaction], replacing [previousReaction]) is sent as the like itself.
     */
    @Suppress("UNUSED_PARAMETER")
    fun sendLike(targetType: TargetTypeEnum, targetId: String, senderId: String, like: Boolean, reaction: String?, previousReaction: String?) {
        launch {
            try {
                likeCount.postValue(if (like) likesRepository.like(targetType, targetId, senderId)
                    else likesRepository.unlike(targetType, targetId, senderId))
            } catch (e: Exception) {
                errorHandler.handle(e)
            }
        }
    }

    fun share(wiki: WikiArticle) {
        shareRequest.value = wiki
    }

    fun showLikes(wiki: WikiArticle) {
        likesRequest.value = wiki
    }

    fun toggleSubscription() {
        subscribed.value = !(subscribed.value ?: false)
    }

    /** Votes for the answer [optionId] of the poll [widgetId]; [uiCallBack] is told when it is answered. */
    suspend fun submitPollAnswer(widgetId: String, optionId: String, answer: String?, index: Int, uiCallBack: poll.WidgetCallback) =
        selectPollOption(widgetId, optionId, true, index, uiCallBack)

    /** Chooses ([selected]) or takes back the answer [optionId] of the poll [widgetId]. */
    suspend fun selectPollOption(widgetId: String, optionId: String, selected: Boolean, index: Int, uiCallBack: poll.WidgetCallback) {
        try {
            widgetRepository.toggleWidgetOption(widgetId, optionId, selected)
            // The widgets show the server's answer (the poll's votes): they load again.
            loadWikiArticleTranslations(this, appId, false, WIDGETS_PAGE_SIZE)
        } catch (e: Exception) {
            errorHandler.handle(e)
        } finally {
            uiCallBack.done()
        }
    }

    /** The shown article's child articles: the wiki's article list under its id (null while it loads or cannot be read). */
    val subArticles: LiveData<androidx.paging.PagedList<WikiArticle>?> = article.map { it.second?.data }.distinctUntilChanged()
        .switchMap { article ->
            if (article?.id == null) MutableLiveData(null)
            else wikiAppRepository.buildPagedList(article.appId ?: appId, article.senderId ?: communityId, article.id, false).map { it.data }
        }

    /** The shown article's id (LikeClickListener 1 lists its likers). */
    @JvmField
    val articleId: LiveData<String> = MutableLiveData(wikiArticleId)

    private companion object {
        /** How many widgets of the article are asked for at once. */
        const val WIDGETS_PAGE_SIZE = 100
    }
}
