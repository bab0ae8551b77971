/*
 * Handles values pushed to the comments screen. The kind fixed at construction decides how the
 * untyped value is cast and used, and a value of the wrong type makes the cast throw. One kind, on
 * a true value, starts observing the view model's UI events with repeats filtered out, and feeds
 * each event to a new handler of kind 2, which passes it to the context's event handling. Another
 * kind sorts socket like events by response type into the view model's like state. The remaining
 * kinds show toasts or set the social components' subscribed state and comment count.
 */
package app.news

import com.quaranix.messenger.android.feature.home.news.CommentsFragment
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse
import dd.UiEvent
import app.community.ui.showFragmentToast
import timber.log.Timber as Logger
import androidx.lifecycle.distinctUntilChanged
import kotlinx.coroutines.launch
import observers.ObserverAdapter as FunctionObserver
import app.feed.types.WebSocketEvent
import app.setup.handleUiEvent
import app.callbacks2.uiEvents

internal class CommentsSocketHandler(private val fragment: CommentsFragment, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // A false value registers nothing. Each true value adds another observer, bound to
                // the view lifecycle.
                if (value as Boolean) {
                    uiEvents(fragment.viewModel).distinctUntilChanged()
                        .observe(fragment.viewLifecycleOwner, FunctionObserver(17, CommentsSocketHandler(fragment, 2)))
                }
            }
            1 -> {
                val wsResponse = value as WebSocketEvent
                if (wsResponse is WebSocketResponse.TimelineLikeWebSocketResponse.LikeResponse) {
                    val content = wsResponse.content
                    if (content != null) {
                        // Only timeline likes are wrapped in a try, so an exception from parsing
                        // the type name or from the update is logged instead of thrown.
                        try {
                            fragment.viewModel.updateLikeState(
                                content.target.id,
                                TargetTypeEnum.fromValue(content.target.typeName),
                                content.sender.id,
                                content.count,
                                content.created,
                                content.senderReaction,
                                content.allReactionsByCount,
                            )
                        } catch (e: Exception) {
                            Logger.e("Error updating timeline like: " + e)
                        }
                    }
                } else if (wsResponse is WebSocketResponse.CommentLikeWebSocketResponse.LikeResponse) {
                    val content = wsResponse.content
                    if (content != null) {
                        // No target type is passed for comment likes. The fields are read into
                        // locals first, and refreshLikeCount then runs on the view model's IO
                        // dispatcher.
                        val model = fragment.viewModel
                        val itemId = content.target.id
                        val senderId = content.sender.id
                        val count = content.count
                        val created = content.created
                        val senderReaction = content.senderReaction
                        val reactions = content.allReactionsByCount
                        model.launch(model.dispatcher.io) {
                            refreshLikeCount(model, itemId, senderId, created, senderReaction, count, reactions)
                        }
                    }
                } else if (wsResponse is WebSocketResponse.FileLikeWebSocketResponse.LikeResponse) {
                    val content = wsResponse.content
                    if (content != null) {
                        // File likes use the same update as timeline likes but with no try, so a
                        // failure here reaches the caller.
                        fragment.viewModel.updateLikeState(
                            content.target.id,
                            TargetTypeEnum.fromValue(content.target.typeName),
                            content.sender.id,
                            content.count,
                            content.created,
                            content.senderReaction,
                            content.allReactionsByCount,
                        )
                    }
                } else {
                    // Any other event type is only logged.
                    Logger.e("Not supported response of type: " + wsResponse.type + " received")
                }
            }
            2 -> {
                val event = value as UiEvent
                val context = fragment.requireContext()
                context.handleUiEvent(event)
            }
            3 -> {
                // Kinds 3 and 4 both show the string value as a toast.
                showFragmentToast(fragment, value as String)
            }
            4 -> {
                showFragmentToast(fragment, value as String)
            }
            5 -> {
                val socialComponents = fragment.binding.socialComponents
                socialComponents.setSubscribedState(value as Boolean)
            }
            else -> {
                val socialComponents = fragment.binding.socialComponents
                // Every kind above 5 lands here and sets the comment count.
                socialComponents.setCommentCount(value as Int)
            }
        }
    }
}
