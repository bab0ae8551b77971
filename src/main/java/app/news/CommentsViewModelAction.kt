/*
 * Puts several comment-screen operations for one view model behind a single function object,
 * chosen by a case number fixed at construction. The cases cover permission checks, the loading
 * and ready flags, a live subscription to one target's comments, a paged newest-first comment list
 * read from the database, and the mapping of each database row to a list item. The paged list in
 * case 4 creates a case-5 instance for each row, so every comment it maps also launches a
 * subscribe call in the view model's coroutine scope. Inputs arrive untyped and each case casts
 * them, so a wrong argument type throws ClassCastException.
 */
package app.news

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.room.RoomSQLiteQuery
import app.message.repository.CommentAttachmentSender
import app.messaging.SubscriptionAuthorizer
import app.messaging.WebSocketSubscription as Subscription2
import app.actions.ItemAtEndDispatcher
import app.persistence.dao.CommentDataSourceFactory
import app.timeline.tracking.BlogArticle
import app.timeline.tracking.CommentCounts
import app.timeline.tracking.CommunityFile
import app.util.IdListParser
import com.quaranix.messenger.android.feature.home.news.CommentsViewModel
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.messenger.android.io.persistence.data.Comment
import kotlinx.coroutines.launch

class CommentsViewModelAction(private val model: CommentsViewModel, private val caseId: Int) : (Any?) -> Any? {
  override fun invoke(p1: Any?): Any? {
    // Case 0: a like is possible only when the state grants like permission and the stored
    // preference allows likes. Null permissions give false.
    return when (caseId) {
      0 -> {

        val state = p1 as CommentItemState
        state.permissions?.like == true &&
          model.sharedPrefsStorage.isLikeEnabled()
      }

      1 -> {
        model.featureManager.isCommentFeatureEnabled()
      }

      2 -> {
        // Case 2 sets the screen flags and returns whether commenting is allowed. For a blog
        // article the returned value ignores commentsClosed, but isReady also needs commentsClosed
        // to be exactly false. With permission granted, comments enabled and commentsClosed null,
        // isLoading gets false, isReady gets false and the result is true.
        when (val state = p1 as CommentItemState) {
          is BlogArticle -> {
            if (state.commentsEnabled == true) {
              // postValue applies isLoading later on the main thread, while assigning value sets
              // isReady at once. LiveData only allows that assignment on the main thread, so this
              // case must be invoked there.
              model.isLoading.postValue(state.commentsClosed == true)
              model.isReady.value = state.blogPermissions?.comment == true &&
                state.commentsEnabled == true &&
                state.commentsClosed == false
            } else {
              model.isLoading.postValue(false)
              model.isReady.value = false
            }
            state.blogPermissions?.comment == true && state.commentsEnabled == true
          }

          else -> {
            model.isReady.value = state.permissions?.comment == true
            state.permissions?.comment == true
          }
        }
      }

      3 -> {
        val commentId = p1 as String
        // A blank id yields an empty LiveData and starts no subscription.
        if (commentId.isBlank()) {
          MutableLiveData<Comment>()
        } else {

          // With no current item this returns null from invoke itself, not only from this branch.
          val state = model.itemsSource.value as CommentItemState?
            ?: return null

          val targetId = state.id
          val targetType = state.targetType
          val token = state.commentSubscriptionToken
          val commentDestination = state.subscriptionDestination(model.featureManager.subscriptionContext())
          // The subscribe call is launched and not awaited, so the observation below is set up
          // whatever its outcome.
          model.viewModelScope.launch {
            model.SubscribeAction(
              token,
              targetId,
              targetType,
              commentDestination
            )
          }
          model.webSocketSubscriptionManager.observeSubscription(
            Subscription2(
              commentId,
              state.targetType.value,
              state.commentSubscriptionToken,
              SubscriptionAuthorizer
            )
          )
        }
      }

      4 -> {
        val commentId = p1 as String
        val state = model.itemsSource.value as CommentItemState?
          ?: return null

        val targetType = state.targetType

        // Pages hold 20 rows; every other config value keeps the builder's default.
        val pagingConfig = PagedList.Config.Builder()
          .setPageSize(20)
          .build()

        // Paged query for the comments of the given target, newest first
        val commentDao = model.commentDaoWrapper.lastCommentDao
        val query = RoomSQLiteQuery.acquire(
          "SELECT comment.id AS comment_id, comment.targetId AS comment_targetId, comment.targetTypeName AS comment_targetTypeName, comment.senderId AS comment_senderId, comment.created AS comment_created, comment.modified AS comment_modified, comment.message AS comment_message, comment.edited AS comment_edited, comment.removed AS comment_removed, comment.isReported AS comment_isReported, comment.permissions AS comment_permissions, comment.subCommentCount AS comment_subCommentCount, comment.likeCountResponse AS comment_likeCountResponse,comment.subscriptionToken AS comment_subscriptionToken, comment.subscribedForNotifications AS comment_subscribedForNotifications, comment.translatedMessage AS comment_translatedMessage, comment.isTranslationDisplayed AS comment_isTranslationDisplayed, comment.isTranslatable AS comment_isTranslatable , sender.id AS sender_id, sender.slug AS sender_slug, sender.created AS sender_created, sender.modified AS sender_modified, sender.displayName AS sender_displayName, sender.displayNameInitials AS sender_displayNameInitials, sender.color AS sender_color, sender.senderIsPublic AS sender_senderIsPublic, sender.imageUrls AS sender_imageUrls, sender.typeName AS sender_typeName, sender.externalWorkspaceMember AS sender_externalWorkspaceMember FROM comment LEFT JOIN sender ON comment.senderId = sender.id WHERE comment.targetTypeName = ? AND comment.targetId = ? ORDER BY comment.created DESC",
          2
        )
        // Bind indexes are 1-based: the target type's enum name fills the first placeholder, and
        // the commentId argument is matched against comment.targetId in the second.
        query.bindString(1, targetType.name)
        query.bindString(2, commentId)

        // Each row goes through a fresh case-5 instance, so mapping a page of 20 rows also
        // launches 20 subscribe calls.
        val commentDataSourceFactory =
          CommentDataSourceFactory(commentDao, query, 0)
            .map { CommentsViewModelAction(model, 5)(it) as CommentListItem }
        // The paging library notifies the boundary callback when the stored rows run out. It
        // receives the same state and id. The result is a LiveData of paged CommentListItem.
        LivePagedListBuilder(
          commentDataSourceFactory,
          pagingConfig
        )
          .setBoundaryCallback(ItemAtEndDispatcher(model, state, commentId, 2))
          .build()
      }

      else -> {
        // Case 5, and any other number, turns one joined comment row into a list item.
        val item = p1 as CommentAttachmentSender

        // A null senderId gives an empty list. Otherwise each parsed id is looked up, and an
        // unknown id becomes CommunityFile.EMPTY, so the result keeps one entry per parsed id.
        val authors = item.comment
          .senderId
          ?.let { IdListParser.parse(it) } ?: emptyList()

        val imageUrls = authors.map { userId ->
          model.contactRepository.findById(userId) ?: CommunityFile.EMPTY
        }

        val comment = item.comment

        val targetId = comment.id
        val commentDestination =
          comment.subscriptionDestination(model.featureManager.subscriptionContext())
        // Subscribes to updates on the comment itself, using the COMMENT target type and the
        // comment's own token.
        model.viewModelScope.launch {
          model.SubscribeAction(
            comment.subscriptionToken,
            targetId,
            TargetTypeEnum.COMMENT,
            commentDestination
          )
        }
        // A missing sender falls back to CommentCounts.EMPTY.
        CommentListItem(comment, item.sender ?: CommentCounts.EMPTY, imageUrls, item.attachments)
      }
    }
  }
}
