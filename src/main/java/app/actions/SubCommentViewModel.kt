package app.actions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import errors.ErrorHandler
import app.callbacks2.LifecycleHelper
import app.comments.CommunityCursorQuery
import base.FeatureManager
import app.core.AnalyticsTracker
import app.core.ChatUserHelper
import app.core.CommunityFlowQuery
import app.core.FileHelper
import coroutines.CoroutineContextProvider
import app.message.repository.CommentDao
import app.message.repository.ContactRepository
import app.message.repository.UploadRepository
import app.messaging.ServiceRepository
import app.messaging.WebSocketSubscription as Subscription2
import app.messaging.SubscriptionDestination
import app.messaging.WebSocketSubscriptionManager
import app.prefs.shared.SharedPrefsStorage
import repository.JitTranslationRepository
import repository.LikeableItemRepository
import repository.SocialReactionsRepository
import translations.TranslationsRepository
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.messenger.android.io.persistence.data.Comment
import com.quaranix.winside.engage.android.R
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * View model for the replies under the comment identified by commentId; replies are posted and
 * sent with that id as their target.
 */
class SubCommentViewModel(
    private val commentId: String,
    isLocked: Boolean,
    isFrozen: Boolean,
    val errorHandler: ErrorHandler,
    uniqizer: CommunityFlowQuery,
    fileUploader: ServiceRepository,
    contactUtils: ChatUserHelper,
    dispatcher: CoroutineContextProvider,
    private val uiContext: CoroutineContextProvider,
    val webSocketSubscriptionManager: WebSocketSubscriptionManager,
    private val featureManager: FeatureManager,
    private val sharedPrefsStorage: SharedPrefsStorage,
    val commentsInteractor: CommunityCursorQuery,
    private val likesRepository: LikeableItemRepository,
    private val contactRepository: ContactRepository,
    private val mixpanelManager: AnalyticsTracker,
    private val attachmentDaoWrapper: UploadRepository,
    val commentDaoWrapper: CommentDao,
    translationsRepository: TranslationsRepository,
    fileHelper: FileHelper,
    private val jitTranslationRepository: JitTranslationRepository,
    val socialReactionsRepository: SocialReactionsRepository,
) : LifecycleHelper(
        uniqizer,
        fileUploader,
        attachmentDaoWrapper,
        dispatcher,
        translationsRepository,
        fileHelper,
    ) {
    /**
     * Starts as Comment.EMPTY so the switchMap in init observes the DAO from construction, keyed
     * by the empty comment's id until a real comment is set.
     */
    val comments = MutableLiveData<Comment>().apply { value = Comment.EMPTY }

    /**
     * Keeps each WebSocket subscription with the observer attached for it, in insertion order, so
     * onCleared can detach exactly those observers.
     */
    val subscriptions = LinkedHashMap<Subscription2, Observer<Any?>>()

    val isLocked = MutableLiveData(isLocked)
    val isFrozen = MutableLiveData(isFrozen)
    val isLoading = MutableLiveData<Boolean>()

    fun sendComment(
        text: String,
        clientContext: String?,
        socialContext: SubscriptionDestination,
    ) {
        val targetTypeEnum = TargetTypeEnum.COMMENT
        viewModelScope.launch {
            registerTargetAction(
                targetId = commentId,
                text = text,
                clientContext = clientContext,
                targetType = targetTypeEnum,
                socialContext = socialContext,
            )
        }
    }

    fun postComment(
        message: String,
        onSuccess: () -> Unit,
        onFreezeCommentIssue: () -> Unit,
    ) {
        launch {
            commentsInteractor.postSubComment(commentId, message, onSuccess, onFreezeCommentIssue)
        }
    }

    /**
     * Assigned in init rather than inline. Initializers and init blocks run in source order, so
     * init must stay below comments, and anything declared after init is still null while it runs.
     */
    val commentCount: LiveData<Int?>

    val likeCount: LiveData<Int?>

    val replyCount: LiveData<Int?>

    init {
        // distinctUntilChanged stops an equal Comment from restarting the DAO observation.
        // switchMap drops the previous comment's source whenever a different one arrives.
        val comment =
            comments.distinctUntilChanged().switchMap {
                commentDaoWrapper.observeComment(it.id)
            }
        // Started once per view model, at construction.
        launch {
            likeClick()
        }
        // A null comment row yields a null count. distinctUntilChanged keeps repeated identical
        // rows from reaching the count mappers.
        commentCount =
            comment.distinctUntilChanged().map {
                it?.getCommentCount()
            }
        likeCount =
            comment.distinctUntilChanged().map {
                it?.getLikeCount()
            }
        replyCount =
            comment.distinctUntilChanged().map {
                it?.getReplyCount()
            }
    }

    val isBusy = MutableLiveData<Boolean>()

    val lockedMessage = stringEvent(R.string.shared_commenting_locked)
    val errorMessage = stringEvent(R.string.shared_something_went_wrong)

    /**
     * Each stored observer is removed from the LiveData that observeSubscription returns for its
     * subscription. The map is then emptied, so a repeated call removes nothing.
     */
    override fun onCleared() {
        super.onCleared()
        subscriptions.forEach { (subscription, observer) ->
            webSocketSubscriptionManager.observeSubscription(
                subscription,
            ).removeObserver(observer)
        }
        subscriptions.clear()
    }

    /**
     * Listens to the websocket events of [text] (the target's id) with the subscription token
     * [clientContext]; a target without a token is not listened to.
     */
    private suspend fun registerTargetAction(
        targetId: String,
        text: String,
        clientContext: String?,
        targetType: TargetTypeEnum,
        socialContext: SubscriptionDestination,
    ) {
        withContext(dispatcher.main) {
            RegisterTargetAction(clientContext, text, targetType, socialContext, this@SubCommentViewModel, null).invokeSuspend(Unit)
        }
    }

    /** Brings the like count of the thread's comment up to date, as the reader sees it. */
    private suspend fun likeClick() {
        try {
            val userId = sharedPrefsStorage.getUserId()
            val likes = withContext(dispatcher.io) { likesRepository.fetchLikes(TargetTypeEnum.COMMENT, commentId, mapOf(userId to userId)) }
            withContext(dispatcher.io) { commentDaoWrapper.updateLikeCount(commentId, likes) }
        } catch (e: Exception) {
            errorHandler.handle(e)
        }
    }
}
