package com.quaranix.messenger.android.feature.home.news

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged

import app.prefs.shared.SharedPrefsStorage

import app.persistence.dao.FileDetailsDao
import app.persistence.dao.NewsDaoImpl

import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.winside.engage.android.R

import app.message.repository.CommentDao
import app.message.repository.ContactRepository
import app.message.repository.TimelineItemRepository
import app.message.repository.UploadRepository

import app.news.CommentsViewModelAction

import repository.JitTranslationRepository
import repository.LikeableItemRepository
import repository.SocialReactionsRepository
import translations.TranslationsRepository

import kotlin.coroutines.CoroutineContext
import androidx.lifecycle.switchMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import errors.ErrorHandler

import base.FeatureManager

import app.core.AnalyticsTracker
import app.core.ChatUserHelper
import app.core.CommunityFlowQuery
import app.core.FileHelper as FlowShare

import app.wiki.ui.CommentCounter

import app.callbacks2.LifecycleHelper

import app.messaging.AttachmentRepository
import app.messaging.ServiceRepository
import app.messaging.WebSocketSubscription as Subscription2
import app.messaging.WebSocketSubscriptionManager

import contacts.ContactFunction

import state.ItemsState

import domain.CommentableRepository
import app.comments.CommunityCursorQuery as CommentsInteractor
import app.messaging.SubscriptionDestination
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.CommentWebSocketResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.CommentLikeWebSocketResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse
import coroutines.CoroutineContextProvider

/**
 * Comment-screen state derived from one items source. Observers stored per subscription are handed
 * back to their subscriptions in onCleared().
 */
class CommentsViewModel(
        val errorHandler: ErrorHandler,
        uniqizer: CommunityFlowQuery,
        fileUploader: ServiceRepository,
        fileTransferManager: AttachmentRepository,
        contactUtils: ChatUserHelper,
        dispatcher: CoroutineContextProvider,
        private val uiContext: CoroutineContext,
        val webSocketSubscriptionManager: WebSocketSubscriptionManager,
        val featureManager: FeatureManager,
        val sharedPrefsStorage: SharedPrefsStorage,
        val commentsInteractor: CommentsInteractor,
        val likesRepository: LikeableItemRepository,
        val contactRepository: ContactRepository,
        private val attachmentDaoWrapper: UploadRepository,

        val commentDaoWrapper: CommentDao,
        private val timelineRepository: TimelineItemRepository,
        val newsDao: NewsDaoImpl,
        val wikiAppRepository: CommentCounter,
        private val fileDetailsDao: FileDetailsDao,
        translationsRepository: TranslationsRepository,
        val mixpanelManager: AnalyticsTracker,
        val commentableRepository: CommentableRepository,
        fileHelper: FlowShare,
   private val jitTranslationRepository:JitTranslationRepository,
      val socialReactionsRepository: SocialReactionsRepository
    ) : LifecycleHelper(uniqizer, fileUploader, attachmentDaoWrapper, dispatcher, translationsRepository, fileHelper), CoroutineScope {

    // Seeded with ItemsState.initial() so every value derived from it has something to emit before
    // the first load.
    val itemsSource: MutableLiveData<Any?> = MutableLiveData<Any?>().apply { value = ItemsState.initial() }
    // Recomputed on each distinct itemsSource emission. The integer given to
    // CommentsViewModelAction is the only difference between this and the mappings below it.
    val isRefreshing: LiveData<Boolean> = this.itemsSource.distinctUntilChanged().map { CommentsViewModelAction(this, 0)(it) as Boolean }
    val showLoadingIndicator: LiveData<Boolean> = this.itemsSource.distinctUntilChanged().map { CommentsViewModelAction(this, 1)(it) as Boolean }
    val isLoading: MutableLiveData<Boolean> = MutableLiveData(false)
    val isReady: MutableLiveData<Boolean> = MutableLiveData(true)
    val isError: MutableLiveData<Boolean> = MutableLiveData(false)
    val itemsState: LiveData<Any?> = this.itemsSource.distinctUntilChanged().map(CommentsViewModelAction(this, 2))
    val showEmptyState: LiveData<Any?>
    val showErrorState: LiveData<Any?>

    init {
        // Mapped items source shared by the empty and error states
        val isEmpty: LiveData<Any?> = this.itemsSource.map(ContactFunction(17))
        // Empty and error states both read the same isEmpty mapping, so they update on the same
        // emissions.
        showEmptyState = isEmpty.distinctUntilChanged().switchMap { CommentsViewModelAction(this, 3)(it) as LiveData<Any?>? }
        showErrorState = isEmpty.distinctUntilChanged().switchMap { CommentsViewModelAction(this, 4)(it) as LiveData<Any?>? }
    }

  private val  pendingActions=MutableLiveData<Any>()
    // Insertion-ordered, so onCleared() visits subscriptions in the order they were added.
    val subscriptionObservers = LinkedHashMap<Subscription2, Observer<Any?>>()

    val lockedMessage: LiveData<String> = stringEvent(R.string.shared_commenting_locked)
    val errorMessage: LiveData<String> = stringEvent(R.string.shared_something_went_wrong)

    // Runs the parent teardown first, then hands each stored observer back to its subscription.
    // Clearing afterwards means a repeated call finds nothing left to undo.
    override fun onCleared() {
        super.onCleared()
        for (key in subscriptionObservers.keys) {
            subscriptionObservers.get(key)?.let { webSocketSubscriptionManager.observeSubscription(key).removeObserver(it) }
        }
        subscriptionObservers.clear()
    }
    fun postComment(
     itemId:String,
     targetType:TargetTypeEnum,
      senderId:String,
      likesCount:Int
      ,isLiked:Boolean
     ,senderReactionType:String?
    ,reactions:List<*>?) {
        // Fire-and-forget: the caller never sees a result or an exception from updateReaction.
        launch {
            // The repository takes targetType before itemId, which is the reverse of this method's
            // parameter order.
            socialReactionsRepository.updateReaction(targetType,itemId,senderId,isLiked,senderReactionType,likesCount,
              reactions)
        }
    }


    /**
     * Listens to the comment events of [targetId] (of type [targetType]) on [destination] with the
     * subscription token [token]: posted and edited comments are stored, deleted ones dropped, like
     * counts brought up to date. A target without a token, or one already listened to, is left as it is.
     */
    fun SubscribeAction(token: String?, targetId: String, targetType: TargetTypeEnum, destination: SubscriptionDestination) {
        if (token.isNullOrBlank()) return
        val subscription = Subscription2(targetId, targetType.value, token, destination)
        if (subscriptionObservers.containsKey(subscription)) return
        val observer = Observer<Any?> { event ->
            launch(dispatcher.io) {
                when (event) {
                    is CommentWebSocketResponse.Created -> event.content?.let { commentDaoWrapper.saveComment(it) }
                    is CommentWebSocketResponse.Updated -> event.content?.let { commentDaoWrapper.saveComments(listOf(it)) }
                    is CommentWebSocketResponse.Deleted -> event.content?.let { commentDaoWrapper.dropComment(it) }
                    is CommentLikeWebSocketResponse.LikeResponse -> event.content?.let {
                        app.news.refreshLikeCount(this@CommentsViewModel, it.target.id, it.sender.id, it.created, it.senderReaction, it.count, it.allReactionsByCount)
                    }
                    is WebSocketResponse.TimelineLikeWebSocketResponse.LikeResponse -> event.content?.let {
                        updateLikeState(it.target.id, TargetTypeEnum.fromValue(it.target.typeName), it.sender.id, it.count, it.created, it.senderReaction, it.allReactionsByCount)
                    }
                }
            }
        }
        webSocketSubscriptionManager.observeSubscription(subscription).observeForever(observer)
        subscriptionObservers[subscription] = observer
    }

    /** Posts [message] on the shown item with the files picked for it (a posted comment is tracked); a target frozen for comments shows [lockedMessage] through isError. */
    fun sendComment(message: String) {
        val state = itemsSource.value as? app.news.CommentItemState ?: return
        // The files picked for it (the input empties as it is sent) go along once the app's upload queue has stored them.
        val picked = itemsData.value.orEmpty().toList()
        launch {
            try {
                commentsInteractor.postComment(state.realTargetId, state.targetType, message, { isError.value = false }, { isError.value = true }, storedUploads(picked))
                    ?.let { mixpanelManager.trackCreateComment(it.id, state.realTargetId, state.targetType.value, it.attachments?.size?.toString() ?: "null") }
            } catch (e: Exception) {
                errorHandler.handle(e)
            }
        }
    }

    /** Deletes the comment [commentId] on the server and from the stored list. */
    fun deleteComment(commentId: String) {
        launch {
            try {
                commentsInteractor.deleteComment(commentId)
            } catch (e: Exception) {
                errorHandler.handle(e)
            }
        }
    }

    /** Loads the shown item's comments anew, in place of the stored ones. */
    fun refresh() {
        val state = itemsSource.value as? app.news.CommentItemState ?: return
        launch {
            try {
                app.news.CommentsLoader(this@CommentsViewModel, state)()
            } catch (e: Exception) {
                errorHandler.handle(e)
            }
        }
    }

    /** Likes ([isReaction]) or unlikes the comment [targetId] of [holder] as [senderId]; where reactions are on, [postId] goes as the reaction. */
    fun likeComment(targetType: TargetTypeEnum, targetId: String, senderId: String, holder: app.news.CommentListItem, isReaction: Boolean, postId: String?) {
        launch { app.news.CommentLikeSender(this@CommentsViewModel, holder, postId.orEmpty(), targetType, targetId, senderId, isReaction)() }
    }

    /** Sends the edit of [comment] ([updatedComment]) to the server and stores it, keeping the stored translation. */
    fun editComment(comment: com.quaranix.messenger.android.io.model.receive.CommentResponse, updatedComment: com.quaranix.messenger.android.io.model.receive.CommentResponse) {
        launch(dispatcher.io) {
            try {
                app.news.editComment(this@CommentsViewModel, comment, updatedComment)
            } catch (e: Exception) {
                errorHandler.handle(e)
            }
        }
    }

    /** The likes of the shown item, as the reader sees them (null until fetched). */
    val itemLikes = MutableLiveData<com.quaranix.messenger.android.io.model.receive.LikeCountResponse?>()

    /**
     * Shows the comments of [commentable]: they are loaded anew and its likes fetched; an item
     * without an id shows none.
     */
    fun setCommentable(commentable: app.news.CommentItemState) {
        itemsSource.value = commentable
        if (commentable.id.isBlank()) return
        refresh()
        // The item is read once its comments show (a wiki article is marked read on the server).
        launch {
            try {
                app.news.CommentReadMarkCoroutine(this@CommentsViewModel)()
            } catch (e: Exception) {
                errorHandler.handle(e)
            }
        }
        launch {
            try {
                val userId = sharedPrefsStorage.getUserId()
                itemLikes.value = kotlinx.coroutines.withContext(dispatcher.io) {
                    likesRepository.fetchLikes(commentable.targetType, commentable.realTargetId, mapOf(userId to userId))
                }
            } catch (e: Exception) {
                errorState.value = e
                errorHandler.handle(e)
            }
        }
    }

    /** The comments of the shown item, newest first, a page at a time. */
    val pagedItems: LiveData<androidx.paging.PagedList<app.news.CommentListItem>> = itemsSource
        .map { (it as? app.news.CommentItemState)?.id.orEmpty() }
        .distinctUntilChanged()
        .switchMap {
            @Suppress("UNCHECKED_CAST")
            (if (it.isBlank()) null else CommentsViewModelAction(this, 4)(it) as LiveData<androidx.paging.PagedList<app.news.CommentListItem>>?)
                ?: MutableLiveData()
        }

    val commentCount: LiveData<Int> = pagedItems.map { it.size }

    /** Whether the reader may comment on the shown item. */
    val canComment: LiveData<Boolean> = itemsSource.map { it is app.news.CommentItemState && CommentsViewModelAction(this, 2)(it) == true }

    /** Whether the reader may like the shown item. */
    val likeEnabled: LiveData<Boolean> = itemsSource.map { it is app.news.CommentItemState && CommentsViewModelAction(this, 0)(it) == true }

    val likeCount: LiveData<Int> = itemLikes.map { it?.count ?: 0 }

    val commentLiked: LiveData<Boolean> = itemLikes.map { it?.likedBySender == true }

    val shareCount = MutableLiveData<Int>()

    val isSending = MutableLiveData(false)

    /** The list position to show, once a comment is to be scrolled to. */
    val scrollToComment = MutableLiveData<Int>()

    /** Emits when the rows must be drawn anew. */
    val refreshEvent = MutableLiveData<Unit>()

    /** The failures of the screen's loads. */
    val errorState = MutableLiveData<Throwable>()

    val userRepository: SharedPrefsStorage get() = sharedPrefsStorage

    fun currentUser(): String = sharedPrefsStorage.getUserId()

    /** The files picked for the comment. */
    val uploadState: LiveData<List<app.timeline.tracking.AttachmentUpload>> get() = attachmentUploads

    fun addAttachment(source: android.net.Uri, synchronous: Boolean) = addAttachment(synchronous, source)

    fun addUpload(synchronous: Boolean, uri: android.net.Uri) = addAttachment(synchronous, uri)

    fun clearUploads() {
        app.callbacks2.ClearItemsLambda(this, null).invokeSuspend(Unit)
    }

    /** A file reported by the uploads list (its dismissal) leaves the comment. */
    fun updateUpload(upload: app.timeline.tracking.AttachmentUpload) {
        app.callbacks2.RemoveItemLambda(this, upload, null).invokeSuspend(Unit)
    }

    /** Drops the stored [commentItem] from the list. */
    fun removeComment(commentItem: app.news.CommentListItem) {
        launch(dispatcher.io) { commentDaoWrapper.deleteComment(commentItem.comment.id) }
    }

    /** The reactions the workspace offers. */
    fun socialReactions() = sharedPrefsStorage.getSocialReactions()

    /** Where an item may be shared to: the timeline, where sharing is on. */
    fun shareTargets(): List<TargetTypeEnum> = if (featureManager.isSharingEnabled()) listOf(TargetTypeEnum.TIMELINE_ITEM) else emptyList()

    /** Sends the reader's like (or its removal) of the file [targetId], then shows its new likes on [activity]. */
    fun sendReaction(
        targetId: String, senderId: String, reaction: String?, reactionKind: String?, shouldRemoveLike: Boolean,
        fileDetails: com.quaranix.messenger.android.io.persistence.data.FileDetails,
        activity: com.quaranix.messenger.android.feature.fileDetails.FileDetailsActivity,
    ) {
        launch {
            try {
                val likes = kotlinx.coroutines.withContext(dispatcher.io) {
                    filedetails.sendReactionBlock(socialReactionsRepository, mixpanelManager, likesRepository, reactionKind, reaction, targetId, senderId, shouldRemoveLike, null)
                    likesRepository.fetchLikes(TargetTypeEnum.FILE, targetId, mapOf(senderId to senderId))
                }
                activity.updateSocialComponents(fileDetails, likes)
            } catch (e: Exception) {
                errorHandler.handle(e)
            }
        }
    }

    /** The reactions the workspace offers, as stored at sign-in (null before they are known). */
    fun availableReactions() = sharedPrefsStorage.getSocialReactions()

    val timelineItemRepository: TimelineItemRepository get() = timelineRepository

    val fileDao: FileDetailsDao get() = fileDetailsDao

    /** The signed-in user, whose own like state a like event may change. */
    val userSession: SharedPrefsStorage get() = sharedPrefsStorage

    /**
     * Merges a like event on the item [itemId] of [targetType] (by [senderId]: [count] likes, [liked] and
     * [senderReaction] as the sender's, [reactions] by count) into its stored like state, off the main thread; an
     * unknown type is left out, and a failed store is only logged (a file's like state has no table in this build).
     */
    fun updateLikeState(itemId: String, targetType: TargetTypeEnum?, senderId: String, count: Int, liked: Boolean,
        senderReaction: String?, reactions: List<com.quaranix.messenger.android.io.model.receive.SocialReactionCount>?) {
        launch(dispatcher.io) {
            try {
                app.news.LikeStateSyncJob(targetType ?: return@launch, this@CommentsViewModel, itemId, senderId, liked, senderReaction, count, reactions)()
            } catch (e: Exception) {
                timber.log.Timber.e(e, "Like state of %s not stored", itemId)
            }
        }
    }

    /** What the screen is asked to do (open, show) once its events are on; nothing in the build asks yet. */
    val uiEvents = MutableLiveData<dd.UiEvent>()
}
