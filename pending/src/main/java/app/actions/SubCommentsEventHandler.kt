/*
 * Routes one observed value to the handling chosen by the selector fixed at construction, after
 * casting the value to the type that branch expects; a value of the wrong type, or null where a
 * non-null type is cast, throws. Like-count events from the socket are merged with the stored
 * count for the same item and written back through the comment repository. Comment create, delete,
 * update and report events are forwarded to view model coroutines. The remaining selectors push
 * page lists into the parent and child adapters, set the toolbar title, insert a mention, open
 * share data, or show a toast.
 */
package app.actions

import app.base.ObserverFunction
import app.callbacks2.LifecycleHelper
import app.feed.types.WebSocketEvent
import app.news.CommentListItem
import app.setup.ViewExtensions
import com.quaranix.messenger.android.feature.comments.SubCommentsFragment
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse
import common.showFragmentToast
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.Logger
import paging.PageList
import share.ShareData

/** Handles the values observed by [SubCommentsFragment]; [switchingField] selects the handling. */
class SubCommentsEventHandler(
    private val fragment: SubCommentsFragment,
    private val switchingField: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (switchingField) {
            0 -> {
                // A false value does nothing; only true adds a subscription.
                val show = value as Boolean
                if (show) {
                    // Each true value adds another observer on the view lifecycle, and its values
                    // go to selector 7, which opens the share data.
                    kotlin.jvm.internal.u_2.k(LifecycleHelper.shareEvents(fragment.viewModel))
                        .observe(fragment.viewLifecycleOwner, ObserverFunction(18, SubCommentsEventHandler(fragment, 7)))
                }
            }
            1 -> {
                val webSocketEvent = value as WebSocketEvent
                // Only like responses are handled; any other event type is just logged.
                if (webSocketEvent is WebSocketResponse.CommentLikeWebSocketResponse.LikeResponse) {
                    Logger.log("Latest comment like count fr2: %s", webSocketEvent.content)
                    val content = webSocketEvent.content
                    // An event without content is dropped without logging.
                    if (content != null) {
                        val viewModel = fragment.viewModel
                        // The fields are read out before launching, so the coroutine uses only
                        // plain values taken from this event.
                        val itemId = content.target.id
                        val senderId = content.sender.id
                        val count = content.count
                        val created = content.created
                        val senderReaction = content.senderReaction
                        val allReactionsByCount = content.allReactionsByCount
                        viewModel.launch {
                            // The stored count supplies the current user's own state when someone
                            // else reacted; it may be null if nothing was saved for this item.
                            val stored = viewModel.commentRepository.getLikeCount(itemId)
                            // The event's own values apply when the current user sent the reaction
                            val likedBySender = if (viewModel.userSession.currentUserId() == senderId) created
                            else stored?.likedBySender ?: false
                            // Example: the current user is 5 and the sender is 7, so the stored
                            // reaction and liked flag are kept, while the count comes from the
                            // event.
                            val reaction = if (viewModel.userSession.currentUserId() == senderId) senderReaction
                            else stored?.senderReaction
                            // The count and the reactions-by-count map always come from the event,
                            // whoever sent it.
                            val likeCount = LikeCountResponse(count, likedBySender, reaction, allReactionsByCount)
                            Logger.log("Latest comment like count vm2: $likeCount")
                            // The merged value replaces what was stored under the same item id.
                            viewModel.commentRepository.saveLikeCount(itemId, likeCount)
                        }
                    }
                } else {
                    Logger.log("Not supported response of type: " + webSocketEvent.type + " received")
                }
            }
            2 -> {
                val pageList = value as PageList<*>
                // Only the first item is inspected, for logging; empty lists skip this step.
                if (!pageList.isEmpty()) {
                    val commentListItem = pageList.items[0] as CommentListItem?
                    Logger.log("Latest comment like count fr: %s", commentListItem?.comment?.likeCount)
                }
                // Every list, empty ones included, reaches the parent adapter.
                fragment.parentAdapter.submitList(pageList)
            }
            3 -> {
                // A null event matches no branch and ends in the unknown case below.
                val webSocketEvent = value as WebSocketEvent?
                Logger.log("WebSocket comment event received: $webSocketEvent")
                when (webSocketEvent) {
                    is WebSocketResponse.CommentWebSocketResponse.Created -> {
                        val viewModel = fragment.viewModel
                        val content = webSocketEvent.content
                        if (content != null) {
                            viewModel.launch {
                                viewModel.addComment(content)
                            }
                        }
                    }
                    is WebSocketResponse.CommentWebSocketResponse.Deleted -> {
                        val viewModel = fragment.viewModel
                        val content = webSocketEvent.content
                        if (content != null) {
                            viewModel.launch {
                                viewModel.deleteComment(content)
                            }
                        }
                    }
                    is WebSocketResponse.CommentWebSocketResponse.Updated -> {
                        val viewModel = fragment.viewModel
                        val content = webSocketEvent.content
                        if (content != null) {
                            viewModel.launch {
                                viewModel.commentRepository.updateComments(
                                    listOf(content.copy(permissions = viewModel.parentComment.value?.permissions))
                                )
                            }
                        }
                    }
                    is WebSocketResponse.CommentWebSocketResponse.Reported -> {
                        Logger.log("Comment Reported for: %s", webSocketEvent.content)
                        val viewModel = fragment.viewModel
                        val content = webSocketEvent.content
                        if (content != null) {
                            viewModel.launch {
                                // The flow is collected with an empty block, so it stays active
                                // until it completes or the view model's scope is cancelled.
                                viewModel.reportRepository.observeReport(content).collectLatest { }
                            }
                        }
                    }
                    else -> {
                        Logger.log("WebSocket comment event is unknown")
                    }
                }
            }
            4 -> {
                // A null list is passed on to the adapter as is.
                val pageList = value as PageList<*>?
                fragment.childAdapter.submitList(pageList)
            }
            5 -> {
                val title = value as String?
                fragment.binding.toolbar.titleView.setText(title)
            }
            6 -> {
                val name = value as String?
                fragment.binding.commentInput.binding.messageInputView.setText("@$name ")
                val messageInputView = fragment.binding.commentInput.binding.messageInputView
                // Moves the cursor behind the inserted mention
                messageInputView.setSelection(messageInputView.text.toString().length)
            }
            7 -> {
                val shareData = value as ShareData
                // requireContext throws if the fragment is no longer attached.
                ViewExtensions.showShareData(fragment.requireContext(), shareData)
            }
            8 -> {
                val message = value as String
                showFragmentToast(fragment, message)
            }
            else -> {
                // Selectors other than 0 through 8, such as 9 used for error messages, toast the
                // value like selector 8.
                val message = value as String
                showFragmentToast(fragment, message)
            }
        }
    }
}
