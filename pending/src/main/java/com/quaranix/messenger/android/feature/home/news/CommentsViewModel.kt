package com.quaranix.messenger.android.feature.home.news

import androidx.lifecycle.k_2
import androidx.lifecycle.s0_2
import androidx.lifecycle.t0_2
import androidx.lifecycle.u0_2

import app.prefs.shared.SharedPrefsStorage

import app.persistence.dao.FileDetailsDao
import app.persistence.dao.NewsDaoImpl

import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.winside.engage.android.R

import app.message.repository.CommentDao
import message.ContactRepository
import app.message.repository.TimelineItemRepository
import app.message.repository.UploadRepository

import app.news.CommentsViewModelAction

import repository.JitTranslationRepository
import repository.LikeableItemRepository
import repository.SocialReactionsRepository
import repository.TranslationsRepository

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.u_2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import errors.ErrorHandler

import common.FeatureManager

import app.core.AnalyticsTracker
import app.core.ChatUserHelper
import core.CommunityFlowQuery
import core.FlowShare

import app.wiki.ui.CommentCounter

import app.callbacks2.LifecycleHelper

import app.messaging.AttachmentRepository
import app.messaging.ServiceRepository
import app.messaging.Subscription2
import app.messaging.WebSocketSubscriptionManager

import contacts.ContactFunction

import state.ItemsState

import domain.CommentableRepository
import domain.CommentsInteractor

/**
 * Comment-screen state derived from one items source. Observers stored per subscription are handed
 * back to their subscriptions in e().
 */
class CommentsViewModel(
        private val errorHandler: ErrorHandler,
        uniqizer: CommunityFlowQuery,
        fileUploader: ServiceRepository,
        fileTransferManager: AttachmentRepository,
        contactUtils: ChatUserHelper,
        dispatcher: CoroutineContext,
        private val uiContext: CoroutineContext,
        private val webSocketSubscriptionManager: WebSocketSubscriptionManager,
        private val featureManager: FeatureManager,
        private val sharedPrefsStorage: SharedPrefsStorage,
        private val commentsInteractor: CommentsInteractor,
        private val likesRepository: LikeableItemRepository,
        private val contactRepository: ContactRepository,
        private val attachmentDaoWrapper: UploadRepository,

        private val commentDaoWrapper: CommentDao,
        private val timelineRepository: TimelineItemRepository,
        private val newsDao: NewsDaoImpl,
        private val wikiAppRepository: CommentCounter,
        private val fileDetailsDao: FileDetailsDao,
        translationsRepository: TranslationsRepository,
        private val mixpanelManager: AnalyticsTracker,
        private val commentableRepository: CommentableRepository,
        fileHelper: FlowShare,
   private val jitTranslationRepository:JitTranslationRepository,
      private val socialReactionsRepository: SocialReactionsRepository
    ) : LifecycleHelper(uniqizer, fileUploader, attachmentDaoWrapper, dispatcher, translationsRepository, fileHelper), CoroutineScope {

    // Seeded with ItemsState.initial() so every value derived from it has something to emit before
    // the first load.
    val itemsSource: t0_2<Any?> = t0_2<Any?>().apply { m(ItemsState.initial()) }
    // Recomputed on each distinct itemsSource emission. The integer given to
    // CommentsViewModelAction is the only difference between this and the mappings below it.
    val isRefreshing: s0_2<Boolean> = u_2.w(u_2.k(this.itemsSource), CommentsViewModelAction(this, 0))
    val showLoadingIndicator: s0_2<Boolean> = u_2.w(u_2.k(this.itemsSource), CommentsViewModelAction(this, 1))
    val isLoading: t0_2<Boolean> = t0_2(false)
    val isReady: t0_2<Boolean> = t0_2(true)
    val isError: t0_2<Boolean> = t0_2(false)
    val itemsState: s0_2<Any?> = u_2.w(u_2.k(this.itemsSource), CommentsViewModelAction(this, 2))
    val showEmptyState: s0_2<Boolean>
    val showErrorState: s0_2<Boolean>

    init {
        // Mapped items source shared by the empty and error states
        val isEmpty: s0_2<Boolean> = u_2.w(this.itemsSource, ContactFunction(17))
        // Empty and error states both read the same isEmpty mapping, so they update on the same
        // emissions.
        showEmptyState = u_2.J(u_2.k(isEmpty), CommentsViewModelAction(this, 3))
        showErrorState = u_2.J(u_2.k(isEmpty), CommentsViewModelAction(this, 4))
    }

  private val  pendingActions=t0_2<Any>()
    // Insertion-ordered, so e() visits subscriptions in the order they were added.
    private val subscriptionObservers = LinkedHashMap<Subscription2, u0_2<Any?>>()

    val lockedMessage: k_2<String> = liveTranslation(R.string.shared_commenting_locked)
    val errorMessage: k_2<String> = liveTranslation(R.string.shared_something_went_wrong)

    // Runs the parent teardown first, then hands each stored observer back to its subscription.
    // Clearing afterwards means a repeated call finds nothing left to undo.
    override fun e() {
        super.e()
        for (key in subscriptionObservers.keys) {
            subscriptionObservers.get(key)?.let { webSocketSubscriptionManager.observeSubscription(key).k(it) }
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
        launch
        {
            // The repository takes targetType before itemId, which is the reverse of this method's
            // parameter order.
            socialReactionsRepository.updateReaction(targetType,itemId,senderId,isLiked,senderReactionType,likesCount,
              reactions)
        }
    }

}
