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
    val featureManager: FeatureManager,
    val sharedPrefsStorage: SharedPrefsStorage,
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

    val isLocked = MutableLiveData<Boolean>()
    val isFrozen = MutableLiveData<Boolean>()
    val isLoading = MutableLiveData<String?>()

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
        // The files picked for the reply go along once the app's upload queue has stored them, and leave the box with its text.
        val picked = itemsData.value.orEmpty().toList()
        launch {
            threadLoad.join()
            commentsInteractor.postSubComment(commentId, message, { app.callbacks2.ClearItemsLambda(this@SubCommentViewModel, null).invokeSuspend(Unit); onSuccess() },
                onFreezeCommentIssue, storedUploads(picked))
                ?.let { mixpanelManager.trackCreateComment(it.id, commentId, TargetTypeEnum.COMMENT.value, it.attachments?.size?.toString() ?: "null") }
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

    val lockedMessage = MutableLiveData<String>()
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

    /** The thread's comment id, for screens that observe it. */
    val threadId: LiveData<String> = MutableLiveData(commentId)

    /** The comment the replies go to: the thread's comment. */
    val replyTo: LiveData<Comment> get() = comments

    /** Whether a link preview of the typed reply shows; no preview is made for replies. */
    val showPreview = MutableLiveData(false)

    /** The reply being edited, once one is picked for editing. */
    val editedComment = MutableLiveData<app.news.CommentListItem?>()

    /** The replies of the thread, newest first, a page (20) at a time. */
    val replies: LiveData<androidx.paging.PagedList<app.news.CommentListItem>> =
        storedComments("comment.targetTypeName = ? AND comment.targetId = ?", listOf(TargetTypeEnum.COMMENT.name, commentId), 0)
            .setBoundaryCallback(ItemAtEndDispatcher(this, null, commentId, 1)).build()

    /** The thread's comment as stored, one row above its replies (the first commit's single-comment query). */
    val parent: LiveData<androidx.paging.PagedList<app.news.CommentListItem>> = storedComments("comment.id = ?", listOf(commentId), 2).build()

    /** The stored comments matching [where] (its values [args]) with their senders, newest first, a page (20) at a time. */
    private fun storedComments(where: String, args: List<String>, kind: Int) = androidx.paging.LivePagedListBuilder(
        app.persistence.dao.CommentDataSourceFactory(
            commentDaoWrapper.lastCommentDao,
            androidx.room.RoomSQLiteQuery.acquire(
                "SELECT comment.id AS comment_id, comment.targetId AS comment_targetId, comment.targetTypeName AS comment_targetTypeName, comment.senderId AS comment_senderId, comment.created AS comment_created, comment.modified AS comment_modified, comment.message AS comment_message, comment.edited AS comment_edited, comment.removed AS comment_removed, comment.isReported AS comment_isReported, comment.permissions AS comment_permissions, comment.subCommentCount AS comment_subCommentCount, comment.likeCountResponse AS comment_likeCountResponse,comment.subscriptionToken AS comment_subscriptionToken, comment.subscribedForNotifications AS comment_subscribedForNotifications, comment.translatedMessage AS comment_translatedMessage, comment.isTranslationDisplayed AS comment_isTranslationDisplayed, comment.isTranslatable AS comment_isTranslatable , sender.id AS sender_id, sender.slug AS sender_slug, sender.created AS sender_created, sender.modified AS sender_modified, sender.displayName AS sender_displayName, sender.displayNameInitials AS sender_displayNameInitials, sender.color AS sender_color, sender.senderIsPublic AS sender_senderIsPublic, sender.imageUrls AS sender_imageUrls, sender.typeName AS sender_typeName, sender.externalWorkspaceMember AS sender_externalWorkspaceMember FROM comment LEFT JOIN sender ON comment.senderId = sender.id WHERE $where ORDER BY comment.created DESC",
                args.size,
            ).apply { args.forEachIndexed { i, value -> bindString(i + 1, value) } },
            kind,
        ).map { app.news.CommentListItem(it.comment, it.sender ?: app.timeline.tracking.CommentCounts.EMPTY, emptyList<Any>(), it.attachments) },
        20,
    )

    /** The thread's first load (see init); a reply is sent once it is stored, so the load's older answer cannot drop the reply. */
    private val threadLoad: kotlinx.coroutines.Job

    init {
        // The thread's replies are fetched once, as the view model starts, in place of the stored ones (the first
        // commit's RefreshCommentPageCoroutine: a reply deleted meanwhile goes); then the stored thread comment becomes
        // [comments] (its counts and like state show), through the first commit's SaveCommentAction; one not stored yet
        // (the thread opened from a notification) is followed by its id, so its counts show once it is stored.
        threadLoad = launch {
            try {
                RefreshCommentPageCoroutine(this@SubCommentViewModel, Comment.EMPTY.copy(id = commentId))()
            } catch (e: Exception) {
                errorHandler.handle(e)
            }
            val thread = withContext(dispatcher.io) { runCatching { commentDaoWrapper.getComment(commentId) }.getOrNull() }
            withContext(kotlinx.coroutines.Dispatchers.Main) {
                SaveCommentAction(data.Resource(data.Resource.Status.SUCCESS, thread ?: Comment.EMPTY.copy(id = commentId)), this@SubCommentViewModel, null).invokeSuspend(Unit)
            }
        }
    }

    /** Brings the likes of the comment [id] up to date, as the reader sees them. */
    fun getLikes(id: String) {
        launch {
            try {
                val userId = sharedPrefsStorage.getUserId()
                val likes = withContext(dispatcher.io) { likesRepository.fetchLikes(TargetTypeEnum.COMMENT, id, mapOf(userId to userId)) }
                withContext(dispatcher.io) { commentDaoWrapper.updateLikeCount(id, likes) }
            } catch (e: Exception) {
                errorHandler.handle(e)
            }
        }
    }

    /** Whether the thread was opened locked (the opener's "showFreezeComments"). */
    private val openedLocked = isLocked

    /** Whether replies may be written in the thread (the opener's "allowWritingComments"). */
    private val writingAllowed = isFrozen

    /**
     * Posts [message] as a reply, then runs [onSent]. A locked thread, or one where writing is not allowed, refuses it and says so
     * through [isLocked] or [isFrozen]; a thread the server reports frozen for comments says so through [isFrozen].
     */
    fun addMessage(message: String, onSent: () -> Unit = {}) = when {
        openedLocked -> isLocked.value = true
        !writingAllowed -> isFrozen.value = true
        // While a reply is being edited (its menu's Edit), the text is its new message.
        editedComment.value != null -> saveEdit(editedComment.value!!.comment.id, message, onSent)
        else -> postComment(message, onSent, { isFrozen.postValue(true) })
    }

    /** Sends [message] as the comment [id]'s new text; the stored comment takes the server's answer. A refused edit stays the edit for the next Send. */
    private fun saveEdit(id: String, message: String, onSent: () -> Unit) {
        launch {
            try {
                commentsInteractor.editComment(id, message)
                editedComment.value = null
                onSent()
            } catch (e: Exception) {
                errorHandler.handle(e)
            }
        }
    }

    fun addAttachments(uris: List<android.net.Uri>, synchronous: Boolean) = uris.forEach { addAttachment(synchronous, it) }

    fun addMediaAttachment(synchronous: Boolean, uri: android.net.Uri) = addAttachment(synchronous, uri)

    /** Deletes the reply [id] on the server. */
    fun deleteComment(id: String) {
        if (editedComment.value?.comment?.id == id) editedComment.value = null
        launch { DeleteCommentCoroutine(this@SubCommentViewModel, id)() }
    }

    fun removeUpload(upload: app.timeline.tracking.AttachmentUpload) {
        app.callbacks2.RemoveItemLambda(this, upload, null).invokeSuspend(Unit)
    }

    fun editComment(commentItem: app.news.CommentListItem) {
        editedComment.value = commentItem
    }

    /** Likes ([like]) or unlikes the comment [targetId] as [senderId]; its stored likes follow the answer. */
    fun likeComment(targetType: TargetTypeEnum, targetId: String, senderId: String, like: Boolean, commentItem: app.news.CommentListItem, reaction: String?) {
        launch {
            try {
                val likes = withContext(dispatcher.io) {
                    if (like) likesRepository.like(targetType, targetId, senderId) else likesRepository.unlike(targetType, targetId, senderId)
                }
                withContext(dispatcher.io) { commentDaoWrapper.updateLikeCount(targetId, likes) }
            } catch (e: Exception) {
                errorHandler.handle(e)
            }
        }
    }
}
