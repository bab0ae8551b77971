/*
 * Dispatches on kind so that one class can serve as several single-argument functions over the
 * sub-comment view model. Kind 0 starts a page refresh for a comment parent. Kind 1 subscribes to
 * updates for a comment id. Kinds 2 and 3 assemble paged comment lists from local queries, using
 * CommentFunction instances of kinds 5 and 4 as row mappers and an ItemAtEndDispatcher whose
 * callback prefetches more comments. Input is cast without a check, so a value of the wrong type
 * for the kind throws ClassCastException.
 */
package app.actions

import androidx.lifecycle.t0_2
import app.persistence.dao.CommentDataSourceFactory
import app.timeline.tracking.Attachment
import app.timeline.tracking.Sender
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import app.message.repository.CommentWithSender
import app.news.CommentListItem
import app.news.CommentParent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import m1.v0_2
import app.binding.delegates.l_2
import p.b_2
import app.core.IdListParser
import app.messaging.Subscribe
import app.messaging.SubscriptionRequest
import z8.j4_2
import z8.q1_2
import z8.x6_2

/**
 * kind is fixed at construction and picks the branch on every invoke; any value other than 0 to 3
 * gets the same row mapping as 4.
 */
class CommentFunction(
    val viewModel: SubCommentViewModel,
    val kind: Int
) : (Any?) -> Any? {

    override operator fun invoke(input: Any?): Any? {
        val value = input
        when (kind) {
            // The refresh is launched and the parent's id is returned straight away, without
            // waiting for the load to finish.
            0 -> {
                val subject = value as CommentParent
                viewModel.launch { RefreshCommentPageCoroutine(viewModel, subject).invoke() }
                return subject.id
            }
            1 -> {
                val commentId = value as String
                // A blank id such as "  " returns the t0_2 result and never reaches the
                // subscription manager.
                return if (commentId.isBlank()) {
                    t0_2<Any>()
                } else {
                    // If viewModel.comments.d() gives null, let is skipped and this branch returns
                    // null; otherwise it returns whatever subscribe returns.
                    viewModel.comments.d()?.let { news ->
                        viewModel.sendComment(
                            news.id,
                            news.commentSubscriptionToken,
                            news.subscriptionDestination(viewModel.featureManager.destinationConfig())
                        )
                        // The request pairs the given commentId with the parent's target type
                        // value and the parent's subscription token, not with values read from
                        // that comment.
                        viewModel.webSocketSubscriptionManager.subscribe(SubscriptionRequest(
                            commentId,
                            news.targetType.value,
                            news.commentSubscriptionToken,
                            Subscribe
                        ))
                    }
                }
            }
            // Builds the paged list of comments that target the given comment id; news is read
            // only to pass to the end-of-list callback.
            2 -> {
                val subCommentId = value as String
                val news = viewModel.comments.d()
                news?.realTargetId
                news?.targetType
                val targetType = TargetTypeEnum.COMMENT
                val dao = viewModel.commentDao.dao
                // Comments that target the given comment, newest first
                val query = l_2.U(2,
                    "SELECT comment.id AS comment_id, comment.targetId AS comment_targetId, comment.targetTypeName AS comment_targetTypeName, comment.senderId AS comment_senderId, comment.created AS comment_created, comment.modified AS comment_modified, comment.message AS comment_message, comment.edited AS comment_edited, comment.removed AS comment_removed, comment.isReported AS comment_isReported, comment.permissions AS comment_permissions, comment.subCommentCount AS comment_subCommentCount, comment.likeCountResponse AS comment_likeCountResponse,comment.subscriptionToken AS comment_subscriptionToken, comment.subscribedForNotifications AS comment_subscribedForNotifications, comment.translatedMessage AS comment_translatedMessage, comment.isTranslationDisplayed AS comment_isTranslationDisplayed, comment.isTranslatable AS comment_isTranslatable , sender.id AS sender_id, sender.slug AS sender_slug, sender.created AS sender_created, sender.modified AS sender_modified, sender.displayName AS sender_displayName, sender.displayNameInitials AS sender_displayNameInitials, sender.color AS sender_color, sender.senderIsPublic AS sender_senderIsPublic, sender.imageUrls AS sender_imageUrls, sender.typeName AS sender_typeName, sender.externalWorkspaceMember AS sender_externalWorkspaceMember FROM comment LEFT JOIN sender ON comment.senderId = sender.id WHERE comment.targetTypeName = ? AND comment.targetId = ? ORDER BY comment.created DESC")
                // Index 1 gets the name of TargetTypeEnum.COMMENT and index 2 gets the id,
                // matching the order of the two ? marks in the WHERE clause.
                val targetTypeName = targetType.name
                if (targetTypeName == null) {
                    query.Z(1)
                } else {
                    query.o(1, targetTypeName)
                }
                if (subCommentId == null) {
                    query.Z(2)
                } else {
                    query.o(2, subCommentId)
                }
                // Rows map through a kind-5 CommentFunction, which lands in the else branch, so
                // mapping each row also calls sendComment for that comment.
                val dataSourceFactory = CommentDataSourceFactory(dao, query, 1).p(CommentFunction(viewModel, 5))
                val config = j4_2()
                    .apply { b(20) }
                    .a()
                val fetchDispatcher = b_2.e.asCoroutineDispatcher()
                // Callback kind 0 runs PrefetchCommentPageFromEnd, which calls loadComments only
                // when at least 20 comments are stored for this id; for example, 20 stored gives
                // loadComments(listOf(id), 20, 20).
                val boundaryCallback = ItemAtEndDispatcher(viewModel, news, subCommentId, 0)
                val pagingSourceFactory = x6_2(fetchDispatcher, v0_2(22, fetchDispatcher, dataSourceFactory))
                val notifyDispatcher = b_2.d.asCoroutineDispatcher()
                // The fetch dispatcher passed here is the same one given to x6_2 and v0_2, while
                // the notify dispatcher comes from b_2.d.
                return q1_2(GlobalScope, config, boundaryCallback, pagingSourceFactory, notifyDispatcher, fetchDispatcher)
            }
            // Same assembly as kind 2, but the query filters on comment.id alone, and the outer
            // SELECT * only wraps the inner ordered query.
            3 -> {
                val subCommentId = value as String
                val news = viewModel.comments.d()
                news?.realTargetId
                news?.targetType
                val targetType = TargetTypeEnum.COMMENT
                val dao = viewModel.commentDao.dao
                // The single comment with the given id
                val query = l_2.U(1,
                    "SELECT * FROM ( SELECT comment.id AS comment_id, comment.targetId AS comment_targetId, comment.targetTypeName AS comment_targetTypeName, comment.senderId AS comment_senderId, comment.created AS comment_created, comment.modified AS comment_modified, comment.message AS comment_message, comment.edited AS comment_edited, comment.removed AS comment_removed, comment.isReported AS comment_isReported, comment.permissions AS comment_permissions, comment.subCommentCount AS comment_subCommentCount, comment.likeCountResponse AS comment_likeCountResponse,comment.subscriptionToken AS comment_subscriptionToken, comment.subscribedForNotifications AS comment_subscribedForNotifications, comment.translatedMessage AS comment_translatedMessage, comment.isTranslationDisplayed AS comment_isTranslationDisplayed, comment.isTranslatable AS comment_isTranslatable , sender.id AS sender_id, sender.slug AS sender_slug, sender.created AS sender_created, sender.modified AS sender_modified, sender.displayName AS sender_displayName, sender.displayNameInitials AS sender_displayNameInitials, sender.color AS sender_color, sender.senderIsPublic AS sender_senderIsPublic, sender.imageUrls AS sender_imageUrls, sender.typeName AS sender_typeName, sender.externalWorkspaceMember AS sender_externalWorkspaceMember FROM comment LEFT JOIN sender ON comment.senderId = sender.id WHERE comment.id = ? ORDER BY comment.created DESC)")
                if (subCommentId == null) {
                    query.Z(1)
                } else {
                    query.o(1, subCommentId)
                }
                // Rows map through a kind-4 CommentFunction, and callback kind 1 runs
                // PrefetchCommentPage, which has the same 20-row threshold.
                val dataSourceFactory = CommentDataSourceFactory(dao, query, 2).p(CommentFunction(viewModel, 4))
                val config = j4_2()
                    .apply { b(20) }
                    .a()
                val fetchDispatcher = b_2.e.asCoroutineDispatcher()
                val boundaryCallback = ItemAtEndDispatcher(viewModel, news, subCommentId, 1)
                val pagingSourceFactory = x6_2(fetchDispatcher, v0_2(22, fetchDispatcher, dataSourceFactory))
                val notifyDispatcher = b_2.d.asCoroutineDispatcher()
                return q1_2(GlobalScope, config, boundaryCallback, pagingSourceFactory, notifyDispatcher, fetchDispatcher)
            }
            4 -> {
                return buildCommentListItem(value as CommentWithSender)
            }
            else -> {
                return buildCommentListItem(value as CommentWithSender)
            }
        }
    }

    // Resolves the comment's attachments and subscribes to its updates
    private fun buildCommentListItem(cas: CommentWithSender): CommentListItem {
        val attachmentIds = cas.comment.attachmentIds
        // A null attachmentIds gives an empty list, so the repository is never queried.
        val ids = if (attachmentIds != null) IdListParser.parse(attachmentIds) else emptyList()
        // An id with no stored attachment becomes Attachment.EMPTY and is not dropped: with two
        // ids where only the first is found, the result is [found, Attachment.EMPTY].
        val attachments = ids.map { viewModel.attachmentRepository.find(it) ?: Attachment.EMPTY }
        val comment = cas.comment
        // This subscribes the comment with its own id and token, and runs again every time a row
        // is mapped.
        viewModel.sendComment(
            comment.id,
            comment.subscriptionToken,
            comment.subscriptionDestination(viewModel.featureManager.destinationConfig())
        )
        // A null sender is replaced by Sender.EMPTY; relations pass through unchanged.
        return CommentListItem(comment, cas.sender ?: Sender.EMPTY, attachments, cas.relations)
    }
}
