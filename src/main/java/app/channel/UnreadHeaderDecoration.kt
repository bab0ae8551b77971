package app.channel

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaranix.winside.engage.android.R

/**
 * The unread label: it sits above the oldest of the [unreadCount] newest messages (the list holds
 * the newest first), the ones the user had not read when the chat opened, and stays on that message
 * as newer ones come in below it.
 */
class UnreadHeaderDecoration(private val context: ChannelActivity) : TimelineItemClick() {

    /** 0 shows no label. */
    var unreadCount = 0

    /** The id of the message the label sits on, read off the list once its row is there. */
    private var oldestUnreadId: String? = null

    val headerView: TextView = TextView(context).apply { text = context.getString(R.string.messaging_unread_messages) }

    override fun getHeaderView(): View = headerView

    override fun shouldShowHeader(firstViewInGroup: View, parent: RecyclerView): Boolean {
        if (unreadCount <= 0) return false
        val list = context.messageAdapter.currentList
        if (oldestUnreadId == null) oldestUnreadId = list?.getOrNull(unreadCount - 1)?.message?.id
        return oldestUnreadId != null && list?.getOrNull(TimelineItemClick.getChildPosition(firstViewInGroup))?.message?.id == oldestUnreadId
    }

    /** The label reads the same for every row. */
    override fun bindHeader(view: View, parent: RecyclerView) = Unit
}
