package app.channel

import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaranix.messenger.android.feature.channel.ChannelViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.MessageItem

/**
 * Scrolls the chat screen's message list (newest first, drawn from the bottom) where a queued
 * [pendingScroll] asks once the next list arrives, and shows the scroll-to-bottom button while the
 * newest message is out of sight.
 */
class MessageScrollHandler(val activity: ChannelActivity) {
    lateinit var viewModel: ChannelViewModel

    /** The scroll the next list gets; null for none. */
    @Volatile var pendingScroll: ScrollQueue? = null

    /** The send handler's name for [pendingScroll]. */
    var pendingAction: ScrollQueue?
        get() = pendingScroll
        set(value) { pendingScroll = value }

    val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val manager = recyclerView.layoutManager as LinearLayoutManager
            activity.binding.scrollToBottomButton.visibility =
                if (manager.findFirstVisibleItemPosition() > 0) android.view.View.VISIBLE else android.view.View.GONE
        }
    }

    /**
     * The first list: the oldest of the user's unread messages comes into sight (the list holds
     * the newest first), or the newest message when none is unread; the scroll button counts them and the
     * unread label sits above the oldest.
     */
    fun onInitialMessages(messages: PagedList<MessageItem>) {
        if (pendingScroll != ScrollQueue.SCROLL_TO_FIRST_UNREAD_MESSAGE) return
        pendingScroll = null
        activity.launch {
            val unread = withContext(Dispatchers.IO) {
                viewModel.channelDaoWrapper.unreadCount(viewModel.channelId, viewModel.sharedPrefsStorage.getUserId())
            }
            activity.binding.scrollToBottomButton.count = unread
            activity.unreadHeaderDecoration.unreadCount = unread
            activity.binding.messageList.invalidateItemDecorations()
            // The first list is mostly empty, its rows coming with a later list: the adapter's first rows then take this scroll.
            if (activity.messageAdapter.itemCount == 0) toUnread = unread
            else activity.binding.messageList.scrollToPosition(maxOf(minOf(unread, activity.messageAdapter.itemCount) - 1, 0))
        }
    }

    /** The unread count whose oldest row the adapter's first rows scroll to; 0 for none. */
    private var toUnread = 0

    /** Set once a list with a queued scroll to the newest message arrives; the adapter's next rows at the bottom take it, as they do while the user is at the newest. */
    private var toNewest = false

    init {
        // The adapter diffs each list off the main thread: the scroll waits for its new rows, else it lands on the row above them.
        activity.messageAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                if (toUnread > 0) activity.binding.messageList.scrollToPosition(minOf(toUnread, activity.messageAdapter.itemCount) - 1)
                else if (positionStart == 0 && (toNewest || !activity.binding.messageList.canScrollVertically(1))) activity.binding.messageList.scrollToPosition(0)
                toNewest = false
                toUnread = 0
            }
        })
    }

    /** Each later list: a queued scroll to the newest message runs once that list is shown. */
    fun onMessagesChanged(messages: PagedList<MessageItem>) {
        if (pendingScroll != ScrollQueue.SCROLL_TO_LAST_MESSAGE) return
        pendingScroll = null
        toNewest = true
    }
}
