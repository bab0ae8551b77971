/*
 * Drives a blog article's detail screen. An article value placed in articleSource flows through
 * LiveData transformations into articleFlow, and the likes, comments, reactions and event streams
 * are derived from it. Loading starts at construction through BlogArticleDetailsLoader. A
 * minute-based loop can ask for reloads through reloadRequired, and a reaction is sent before the
 * likes are re-read into articleLikes. Every coroutine runs in coroutineCtx joined with a
 * SupervisorJob, and onCleared cancels the load and article jobs before that parent.
 */
package com.quaranix.messenger.android.feature.home.news

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.asFlow
import kotlinx.coroutines.flow.first
import articles.ArticleCallbacks
import articles.ArticleDetailsSource
import articles.ArticleHeader
import app.news.BlogArticleDetailsLoader
import articles.ArticleTransformations
import app.news.likeArticle
import articles.ToggleState
import base.BaseViewModel
import base.FeatureManager
import com.quaranix.messenger.android.io.model.receive.BlogArticleTranslationResponse
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.winside.engage.android.R
import app.persistence.dao.ContactDao
import app.persistence.dao.NewsDaoImpl
import repository.AppsRepository
import domain.CommentableRepository
import interactor.CommentsInteractor
import yf.NewsRepository
import yf.PageRepository
import disposables.DisposableBag
import errors.ErrorHandler
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import mapping.ArticleMappers
import media.MediaPlaybackServiceStarter
import app.timeline.tracking.BlogArticle
import repository.AnalyticsEventRepository
import ig.CommunityRepository
import repository.JitTranslationRepository
import repository.LikeableItemRepository
import data.Resource
import repository.SocialReactionsRepository
import translations.TranslationsRepository
import ig.WidgetRepository
import app.prefs.shared.SharedPrefsStorage
import app.core.AnalyticsTracker
import util.orFalse
import kotlin.coroutines.CoroutineContext

class BlogArticleDetailsViewModel(
    val newsRepository: NewsRepository,
    val analyticsEventRepository: AnalyticsEventRepository,
    val pageRepository: PageRepository,
    val featureManager: FeatureManager,
    val viewModelErrorHandler: ErrorHandler,
    contactDao: ContactDao,
    val sharedPrefsStorage: SharedPrefsStorage,
    val coroutineCtx: CoroutineContext,
    val likesRepository: LikeableItemRepository,
    val commentsInteractor: CommentsInteractor,
    val newsDao: NewsDaoImpl,
    val mixpanelManager: AnalyticsTracker,
    val commentableRepository: CommentableRepository,
    val appsRepository: AppsRepository,
    val communityRepository: CommunityRepository,
    translationsRepository: TranslationsRepository,
    val widgetRepository: WidgetRepository,
    val jitTranslationRepository: JitTranslationRepository,
    val socialReactionsRepository: SocialReactionsRepository,
    val mediaPlaybackServiceStarter: MediaPlaybackServiceStarter,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(translationsRepository), CoroutineScope, ArticleDetailsSource {
    var currentArticleId: String? = null
    var articleJob: Job? = null
    val loadPerApp: Boolean = savedStateHandle.get<Boolean>("loadPerApp").orFalse()
    var hasPermission: Boolean? = false
    /**
     * A SupervisorJob, so one failed child coroutine does not cancel the others launched here,
     * such as the loader and a reaction update.
     */
    var job: CompletableJob = SupervisorJob()
    val disposables = DisposableBag(0)
    val isLoading = MutableLiveData(false)
    val searchQuery = MutableLiveData("")
    val articleLiveData = MutableLiveData<Any?>()
    val commentsLiveData = MutableLiveData<Any?>()
    val refreshTrigger = MediatorLiveData<Any?>()
    val errorLiveData = MutableLiveData<Any?>()
    val articleHeaderData = MutableLiveData(ArticleHeader("", "", ""))
    /**
     * The same object as articleHeaderData, starting with three empty strings until a header is
     * posted.
     */
    val articleHeader = articleHeaderData
    val articleSource = MutableLiveData<Any?>()
    /**
     * distinctUntilChanged skips an article equal to the current one, and switchMap drops the
     * previous transformation's source whenever a new one is set.
     */
    val articleFlow = articleSource.distinctUntilChanged().switchMap(ArticleTransformations(this, 0))
    val callbacks = ArticleCallbacks(this)
    /**
     * Unlike the comments, reactions and event streams, the likes transformation is not behind
     * distinctUntilChanged, so it runs for every articleFlow emission, whether equal or not.
     */
    val likesFlow = articleFlow.switchMap(ArticleTransformations(this, 1))
    val commentsFlow = articleFlow.distinctUntilChanged().map(ArticleMappers(14))
    val reactionsFlow = articleFlow.distinctUntilChanged().switchMap(ArticleTransformations(this, 2))
    val eventFlow = articleFlow.distinctUntilChanged().map(ArticleMappers(15))
    val reloadRequired = MutableLiveData(false)
    /**
     * Read from preferences once at construction, so a later change of the setting is not seen by
     * this view model.
     */
    val isCommentingAllowed: Boolean = sharedPrefsStorage.isCommentingAllowed()
    val toggleState = MutableLiveData(ToggleState(false, false))
    val noPermissionSubtitle = this.translation(R.string.shared_no_permission_subtitle)
    val errorState = MutableLiveData<Any?>()
    val combinedState = MediatorLiveData<Any?>()
    /**
     * Launched during construction in this scope. onCleared cancels it through loadJob and again
     * through job.
     */
    var loadJob: Job? = launch { BlogArticleDetailsLoader(this@BlogArticleDetailsViewModel)() }

    /**
     * Needs a loaded article. With no article data in articleFlow it returns null without calling
     * appsRepository.
     */
    suspend fun loadTranslationStatus(): Any? {
        val current = articleFlow.value as Resource<*>?
        if ((current?.data() as BlogArticle?) == null) {
            return null
        }
        // The article is read again here; no suspension point lies between the check and this
        // read.
        val item = (articleFlow.value as Resource<*>?)?.data() as BlogArticle?
        val senderId = item?.senderId ?: ""
        // A missing sender or app id is sent as an empty string rather than stopping the request.
        val appId = item?.appId ?: ""
        val language = sharedPrefsStorage.getUserLanguage()
        // Collects each translation's language key, so translations for "en" and "de" give
        // listOf("en", "de"). No translations give an empty list.
        val languageKeys = item?.translations?.map { response: BlogArticleTranslationResponse ->
            response.languageKey
        } ?: emptyList()
        return appsRepository.getTranslationStatus(senderId, appId, language, languageKeys, false)
    }

    // Every minute, asks for a reload while nothing is loading.
    suspend fun reloadPeriodically(): Nothing {
        // The first check comes a full minute after start, not at once. The loop ends only when
        // its coroutine is cancelled, hence the Nothing return type.
        delay(60000L)
        while (true) {
            // A null isLoading is not false, so it is treated like a load in progress. For
            // example, if loading is true at the 60 s check, the next chance to ask for a reload
            // is at 120 s.
            if (isLoading.value == false) {
                // postValue lets this loop run on any dispatcher. The flag is set to true here and
                // is not reset by this method.
                reloadRequired.postValue(true)
                Logger.log("RELOADING...")
            }
            delay(60000L)
        }
    }

    /**
     * Cancels the article and load jobs and drops their references, then cancels the parent and
     * installs a fresh SupervisorJob so coroutineContext keeps an active parent for any later
     * launch.
     */
    public override fun onCleared() {
        articleJob?.cancel()
        articleJob = null
        loadJob?.cancel()
        loadJob = null
        job.cancel()
        job = SupervisorJob()
        disposables.clear()
    }

    override val coroutineContext: CoroutineContext
        get() = coroutineCtx + job

    fun updateReaction(
        targetType: TargetTypeEnum,
        targetId: String,
        senderId: String,
        isSelected: Boolean,
        reactionName: String?,
        item: BlogArticle
    ) {
        launch {
            // likeArticle runs first and outside runCatching, so the likes are re-read only once
            // it returns normally. The fetch passes a single map entry with senderId as both key
            // and value, and a failed fetch leaves articleLikes at its last value.
            likeArticle(this@BlogArticleDetailsViewModel, item, reactionName, targetType, targetId, senderId, isSelected)
            // The article's likes are read again, so the bar shows the server's count after the like.
            runCatching { likesRepository.fetchLikes(targetType, targetId, mapOf(senderId to senderId)) }.onSuccess(articleLikes::postValue)
        }
    }

    /** The article's likes as the reader sees them, read again after each like or unlike. */
    val articleLikes = MutableLiveData<com.quaranix.messenger.android.io.model.receive.LikeCountResponse>()

    fun setToggleState(first: Boolean, second: Boolean) {
        val current = toggleState.value
        // Replaces the state with both given flags. Because of postValue, observers see it on the
        // main thread after this returns, even when it is called from a background thread.
        toggleState.postValue(ToggleState(first, second))
    }

    /**
     * The article [articleSlug] (its id) of the blog [blogId], once its load has ended: null when the server has none.
     * The article's id alone names it on the server, so [blogId] and the comment [token] are not sent.
     */
    suspend fun load(blogId: String, articleSlug: String, token: String): BlogArticle? =
        newsRepository.getArticle(articleSlug).asFlow().first { it.status != Resource.Status.LOADING }.data
}
