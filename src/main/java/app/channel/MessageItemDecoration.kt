package app.channel

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.dpToPx
import header.HeaderMode
import model.MessageItem

/**
 * Gaps between the chat's messages: 2 dp within a group of one sender's messages, 12 dp where a
 * message starts a new group (the view model's header rule).
 */
class MessageItemDecoration(private val activity: ChannelActivity) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val list = activity.messageAdapter.currentList ?: return
        if (position == RecyclerView.NO_POSITION || position >= list.size) return
        val current = list[position] ?: return
        // The list holds the newest first: the message before this one is the next row.
        val previous = list.getOrNull(position + 1) ?: MessageItem.EMPTY
        outRect.top = if (activity.viewModel.findAuthorAndStatus(current, previous) == HeaderMode.None) dpToPx(2) else dpToPx(12)
    }
}
