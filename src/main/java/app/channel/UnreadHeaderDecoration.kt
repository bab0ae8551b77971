package app.channel

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaranix.winside.engage.android.R

/**
 * The unread label: it sits above the oldest of the [unreadCount] newest messages (the list holds
 * the newest first), the ones the user had not read when the chat opened.
 */
class UnreadHeaderDecoration(context: Context) : TimelineItemClick() {

    /** 0 shows no label. */
    var unreadCount = 0

    val headerView: TextView = TextView(context).apply { text = context.getString(R.string.messaging_unread_messages) }

    override fun getHeaderView(): View = headerView

    override fun shouldShowHeader(firstViewInGroup: View, parent: RecyclerView): Boolean =
        unreadCount > 0 && TimelineItemClick.getChildPosition(firstViewInGroup) == unreadCount - 1

    /** The label reads the same for every row. */
    override fun bindHeader(view: View, parent: RecyclerView) = Unit
}
