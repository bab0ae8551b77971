/*
 * Reacts to values published for a comments screen and picks the reaction by variant: whether the
 * user may comment, the list of attachment uploads, a new page of comments, or a live comment
 * event from the socket. Each instance casts its event to the type its variant expects, so a
 * handler wired to the wrong source fails with a cast exception. Live events adjust the comment
 * count, which lives only in the count view's text. They also ask the view model to change its
 * stored comments, and a created comment also reloads the article details.
 */
package app.news

import android.view.View
import androidx.core.view.isVisible
import app.channel.AttachmentPreviewAdapter
import app.channel.AttachmentScrollAction
import app.core.SuggestionAction
import app.databinding.CommentsFragmentBinding
import app.feed.types.WebSocketEvent
import app.list.ListDiffer
import app.list.PageList
import app.callbacks.DispatchTask
import app.timeline.tracking.AttachmentUpload
import app.ui.fadeIn
import app.ui.runWhenReady
import app.ui.setupMentions
import com.quaranix.messenger.android.feature.home.news.CommentsFragment
import com.quaranix.messenger.android.io.model.UploadState
import com.quaranix.messenger.android.io.model.receive.CommentResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.CommentWebSocketResponse.Created
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.CommentWebSocketResponse.Deleted
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.CommentWebSocketResponse.Reported
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.CommentWebSocketResponse.Updated
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class CommentsFragmentHandler(
    private val binding: CommentsFragmentBinding,
    private val fragment: CommentsFragment,
    // Selects which of the fragment's callbacks this instance runs.
    private val variant: Int,
) : (Any?) -> Unit {

    /**
     * Takes the fragment first and builds the same handler as the primary constructor.
     */
    constructor(fragment: CommentsFragment, binding: CommentsFragmentBinding, variant: Int) :
        this(binding, fragment, variant)

    override fun invoke(event: Any?) {
        when (variant) {
            1 -> {
                // updateAttachments returns a position or -1. A valid position schedules a scroll
                // to it once the upload list is ready, and -1 empties the adapter instead.
                val attachments = event as List<AttachmentUpload>
                val position = (fragment.attachmentsAdapter.value as AttachmentPreviewAdapter)
                    .updateAttachments(attachments)
                if (position != -1) {
                    fragment.binding.inputBox.binding.attachmentUploadsRecyclerView
                        .runWhenReady(AttachmentScrollAction(fragment, position, 3))
                } else {
                    (fragment.attachmentsAdapter.value as AttachmentPreviewAdapter).clear()
                }
                // The upload strip shows only while at least one attachment exists.
                fragment.binding.inputBox.binding.attachmentUploadsRecyclerView.isVisible =
                    attachments.isNotEmpty()
                // The input box is flagged as uploading while any attachment has a state other
                // than UPLOADED. An empty list gives false.
                binding.inputBox.setUploadingAttachments(
                    attachments.isNotEmpty() && attachments.any { it.state != UploadState.UPLOADED }
                )
            }

            2 -> {
                val pagedList: PageList<CommentResponse> = event as PageList<CommentResponse>
                // Records whether the list was already at its end (it cannot scroll further down)
                // before the new page is applied. That flag goes to the task submitList runs after
                // the diff.
                val wasOnBottom = !binding.commentList.canScrollVertically(1)

                val dispatch = DispatchTask(fragment, wasOnBottom, pagedList, binding)
                (fragment.commentsAdapter.value.data as ListDiffer<CommentResponse>).submitList(
                    pagedList,
                    dispatch
                )
            }

            0 -> {
                val canComment = event as Boolean

                // When commenting is not allowed, the input box is hidden entirely. Mentions are
                // set up only when the box is shown and the feature check passes.
                binding.inputBox.isVisible = canComment
                if (canComment && fragment.featureManager.isEnabled()) {
                    val editText = fragment.binding.inputBox.binding.messageInputView
                    editText.setupMentions(
                        fragment.mentionSuggestions.value,
                        SuggestionAction(5)
                    )
                }
            }

            else -> {

                // Any other variant expects a socket event, which is logged and then handled by
                // its subtype.
                val websocketResponse = event as WebSocketEvent

                hz.c_2.a.a("WebSocket comment event received: $websocketResponse")

                when (websocketResponse) {
                    is Created -> {
                        fragment.viewModel.run {
                            // A created event without content is not collected, but the count
                            // below still rises.
                            websocketResponse.content?.let { commentResponse ->
                                launch {
                                    collect(commentResponse)
                                }
                            }
                        }

                        // Update the comments count.
                        if (!binding.commentCounts.binding.counter.countText.text.isNullOrEmpty()) {
                            // The count is parsed from the shown text, so "4" becomes 5. Text that
                            // is not a plain integer throws NumberFormatException.
                            val newCommentCount =
                                binding.commentCounts.binding.counter.countText.text.toString().toInt() + 1
                            fragment.binding.commentCounts.setCommentCount(newCommentCount)
                            fragment.onCommentCountChanged(newCommentCount)
                        } else {
                            // An empty count text counts as zero, so the first comment shows 1.
                            fragment.binding.commentCounts.setCommentCount(1)
                            fragment.onCommentCountChanged(1)
                        }

                        val layoutManager = fragment.repliesLayoutManager.value
                        val topVisiblePosition: Int = layoutManager.Y0()

                        // The overlay fades in over 200 ms only when this value is above 0, the
                        // comment came from another user, and the overlay is not already visible.
                        // In the other cases the fragment is marked initialized.
                        if (topVisiblePosition > 0) {
                            val authorId = websocketResponse.content?.author?.id
                            val userSharedPrefsId =
                                fragment.sharedPrefsStorage.getUserId()

                            // Ids are compared with !=, so a null author id differs from any
                            // non-null stored id.
                            if (authorId != userSharedPrefsId) {
                                if (fragment.binding.scrollToBottomOverlay.visibility != View.VISIBLE) {
                                    fragment.binding.scrollToBottomOverlay.fadeIn(200)

                                    fragment.launch {
                                        delay(200)
                                    }
                                }
                            } else {
                                fragment.initialized = true
                            }
                        } else {
                            fragment.initialized = true
                        }
                        // The article details are reloaded after every created event, whichever
                        // branch ran above.
                        fragment.viewModel.run {
                            launch {
                                getBlogArticleDetails()
                            }
                        }
                    }

                    is Deleted -> {

                        // A deletion lowers the shown count by one but never below 0, so "0" stays
                        // 0. An empty count text is left unchanged.
                        if (!binding.commentCounts.binding.counter.countText.text.isNullOrEmpty()) {
                            val newCommentCount =
                                (binding.commentCounts.binding.counter.countText.text.toString().toInt() - 1)
                                    .coerceAtLeast(0)
                            fragment.binding.commentCounts.setCommentCount(newCommentCount)
                            fragment.onCommentCountChanged(newCommentCount)
                        }

                        // The comment is removed from the view model only when the event carries
                        // content.
                        websocketResponse.content?.let {
                            fragment.viewModel.run {
                                launch {
                                    deleteComment(it)
                                }
                            }
                        }
                    }

                    is Updated -> {
                        fragment.viewModel.run {
                            websocketResponse.content?.let { commentResponse ->
                                launch {
                                    // The same response is passed as both arguments of edit.
                                    edit(commentResponse, commentResponse)
                                }
                            }
                        }
                    }

                    is Reported -> {
                        // The content is logged even when it is null. It is handed to the view
                        // model only when present.
                        hz.c_2.a.a(
                            "Comment Reported for: %s",
                            websocketResponse.content
                        )

                        fragment.viewModel.run {
                            websocketResponse.content?.let {
                                launch {
                                    report(it)
                                }
                            }
                        }
                    }

                    else -> {
                        // Any other comment event is only logged.
                        hz.c_2.a.a("WebSocket comment event is unknown")
                    }
                }
            }
        }
    }
}
