package app.timeline

import android.content.Context
import android.content.ContextWrapper
import android.text.format.DateUtils
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.options.MoreOptionItem
import app.timeline.tracking.TimelineItem
import com.quaranix.messenger.android.io.model.receive.TimelineItemType

/**
 * The head of a timeline item: its author's name, when it was posted, and the item's menu. A tap
 * on the name reports the author to [PermissionsCallback]; the menu button opens the item's options
 * (share, and edit and delete where the item allows them; no delete for wiki, blog or story posts), reported to [TimelineItemCallback].
 */
class TimelineItemHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val authorView = TextView(context)
    private val dateView = TextView(context)
    private val menuButton = ImageButton(context).apply { setImageResource(android.R.drawable.ic_menu_more) }
    var optionsCallback: TimelineItemCallback? = null
        private set

    init {
        orientation = VERTICAL
        addView(authorView)
        addView(dateView)
        addView(menuButton)
    }

    /** [authorClick] answers a tap on the author: by default the author's profile opens. */
    fun bind(item: TimelineItem, moreOptionsCallback: TimelineItemCallback, authorCallback: PermissionsCallback,
             authorClick: android.view.View.OnClickListener = app.setup.TimelineHeaderClickListener(item.shownSender, authorCallback, 0)) {
        optionsCallback = moreOptionsCallback
        val sender = item.shownSender
        authorView.text = sender?.displayName
        authorView.setOnClickListener(authorClick)
        dateView.text = item.shownCreated?.let { DateUtils.getRelativeTimeSpanString(it) }
        menuButton.setOnClickListener {
            val activity = findActivity() ?: return@setOnClickListener
            TimelineMoreOptionsSheet().show(
                activity.supportFragmentManager,
                object : MoreOptionItem { override val id: String = item.id },
                // Wiki, blog and story posts are never deleted from here.
                canDelete = item.permissions?.delete == true && item.type !in setOf(TimelineItemType.WIKI, TimelineItemType.BLOG, TimelineItemType.STORY_POST),
                canEdit = item.permissions?.edit == true,
                callback = moreOptionsCallback,
            )
        }
    }

    /** A saved bookmark's author (a tap opens their profile); a saved item offers no menu here. */
    fun bind(item: com.quaranix.messenger.android.io.persistence.data.SavedBookMarkItem, authorCallback: PermissionsCallback) {
        authorView.text = item.author?.displayName
        authorView.setOnClickListener(app.setup.TimelineHeaderClickListener(item.author, authorCallback, 0))
        dateView.text = null
        menuButton.visibility = GONE
    }

    fun setup(item: TimelineItem, moreOptionsCallback: TimelineItemCallback, authorCallback: PermissionsCallback) =
        bind(item, moreOptionsCallback, authorCallback)

    /** Who the header names: a share's header (the item as a copy typed SHARED_POST) names who shared it, else the item's author. */
    private val TimelineItem.shownSender get() = if (type == TimelineItemType.SHARED_POST) relevantShare?.author ?: sender else sender

    /** When the header's event happened: a share's header says when it was shared, else when the item was posted. */
    private val TimelineItem.shownCreated get() = if (type == TimelineItemType.SHARED_POST) relevantShare?.created ?: created else created

    private fun findActivity(): FragmentActivity? {
        var current: Context? = context
        while (current is ContextWrapper) {
            if (current is FragmentActivity) return current
            current = current.baseContext
        }
        return null
    }
}
