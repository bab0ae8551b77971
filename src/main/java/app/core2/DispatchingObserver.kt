package app.core2

import androidx.lifecycle.LifecycleOwner
import app.actions.RemoveCachedItemAction
import androidx.lifecycle.Observer
import app.actions.SubCommentViewModel
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.CommentWebSocketResponse
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import viewbinding.ActivityBindingReleaser
import viewbinding.FragmentViewBindingDelegate

/**
 * One observer class for several owners; [kind] picks the body at each call site.
 * Kind 10: the owner is a [SubCommentViewModel] and each value a websocket event of its thread:
 * created and updated comments are stored, deleted ones dropped.
 * Kind 25: the owner is a [FragmentViewBindingDelegate] and each value is its fragment's view
 * lifecycle owner; it releases the binding when that view is destroyed.
 */
class DispatchingObserver(private val owner: Any, private val kind: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            25 -> {
                val viewLifecycleOwner = value as LifecycleOwner? ?: return
                @Suppress("UNCHECKED_CAST")
                val delegate = owner as FragmentViewBindingDelegate<androidx.viewbinding.ViewBinding>
                val callback = Ref.ObjectRef<((androidx.viewbinding.ViewBinding) -> Unit)?>()
                callback.element = delegate.onDestroyViewCallback
                viewLifecycleOwner.lifecycle.addObserver(
                    ActivityBindingReleaser(viewLifecycleOwner, delegate, callback)
                )
            }
            10 -> {
                val viewModel = owner as SubCommentViewModel
                viewModel.launch(viewModel.dispatcher.io) {
                    when (value) {
                        is CommentWebSocketResponse.Created -> value.content?.let { app.actions.LatestLikeCountRefresh(viewModel, it)() }
                        is CommentWebSocketResponse.Updated -> value.content?.let { viewModel.commentDaoWrapper.saveComments(listOf(it)) }
                        is CommentWebSocketResponse.Deleted -> value.content?.let { RemoveCachedItemAction(viewModel, it, null).invokeSuspend(Unit) }
                    }
                }
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
