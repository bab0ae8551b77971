package app.timeline

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.timeline.tracking.TimelineItem
import com.quaranix.messenger.android.io.model.receive.toSender

/**
 * The head of a timeline item: its author's name and when it was posted. A tap on the name reports
 * the author to [PermissionsCallback]; the options callback is kept for the item's menu.
 */
class TimelineItemHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val authorView = TextView(context)
    private val dateView = TextView(context)
    var optionsCallback: TimelineItemCallback? = null
        private set

    init {
        orientation = VERTICAL
        addView(authorView)
        addView(dateView)
    }

    fun bind(item: TimelineItem, moreOptionsCallback: TimelineItemCallback, authorCallback: PermissionsCallback) {
        optionsCallback = moreOptionsCallback
        val sender = item.sender
        authorView.text = sender?.displayName
        authorView.setOnClickListener { sender?.let { authorCallback.onPermissionsChanged(it.toSender()) } }
        val created = sender?.created
        dateView.text = created?.let { DateUtils.getRelativeTimeSpanString(it) }
    }

    fun setup(item: TimelineItem, moreOptionsCallback: TimelineItemCallback, authorCallback: PermissionsCallback) =
        bind(item, moreOptionsCallback, authorCallback)
}
