/*
 * Shows a timeline entry that shares a page or workspace: share text, unread badge, title,
 * subtitle, visibility, member count and avatar. It passes variant 2 to HiltInjectableFragment so
 * its fields are injected on attach, and it needs the host context to be the click listener.
 * bindTimelineItem lets the base bind first, then fills the shared page binding and routes item
 * clicks to ClickDispatcher.
 */
package app.timeline.details

import android.content.Context
import android.os.Bundle
import android.text.Spanned
import android.view.View
import android.widget.TextView
import com.quaranix.messenger.android.io.persistence.data.TimelineData
import com.quaranix.messenger.android.io.persistence.data.TimelinePage
import com.quaranix.winside.engage.android.R
import databinding.ViewTimelineSharedPageBinding
import app.timeline.tracking.TimelineItem
import java.util.Date
import app.contacts2.ClickDispatcher
import app.binding.delegates.ActivityViewBindings
import app.setup.ViewExtensions

open class TimelineSharedPageFragment : HiltInjectableFragment(R.layout.view_timeline_shared_page, 2) {
    var clickListener: OnClickDetailsTimelineItemListener? = null
    /**
     * Built by fragmentViewBinding with SharedPageBindingFunction, which calls bind on a view.
     */
    private val binding: ViewTimelineSharedPageBinding by
        ActivityViewBindings.fragmentViewBinding(this, SharedPageBindingFunction)

    override fun onViewCreated(view: View, bundle: Bundle?) {
    }

    /**
     * super runs injection first; a host that is not an OnClickDetailsTimelineItemListener makes
     * the attach throw.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnClickDetailsTimelineItemListener) {
            clickListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnClickDetailsTimelineItem")
        }
    }

    override fun bindTimelineItem(timelineItem: TimelineItemWithMentions) {
        val binding = this.binding
        super.bindTimelineItem(timelineItem)
        val timeline = timelineItem.timeline
        // With no timeline nothing below runs, and no click listener is set.
        if (timeline != null) {
            val item: TimelineItem = timeline.item
            binding.reactionsView.bind(item, this, this)
            val text: String? = item.relevantShare?.data?.text
            val markdown: Spanned? =
                if (text == null) null else markwon.render(text)
            val shareText: TextView = binding.shareText
            shareText.setText(markdown)
            ViewExtensions.bindMentions(shareText, timelineItem.mentions, this, view)
            shareText.setLinkTextColor(androidx.core.content.ContextCompat.getColor(shareText.context, R.color.action_color))
            val hasText: String? = item.relevantShare?.data?.text
            // Hidden for both null and empty text, e.g. an empty string gives GONE.
            shareText.setVisibility(
                if (hasText != null && hasText.length > 0) View.VISIBLE else View.GONE
            )
            // The unread badge shows only while an unread share is still sticky.
            binding.unreadContainer.unreadBadge.setVisibility(
                if (item.relevantShare?.unread == true &&
                    (item.relevantShare?.stickyExpiry ?: 0L) > Date().getTime()
                ) View.VISIBLE else View.GONE
            )
            val page: TimelineData? = item.data
            val collapsedPage: TimelinePage? = page?.page
            // A page takes priority; the workspace is shown only when there is no page.
            val expandedPage: TimelinePage? = if (collapsedPage != null) collapsedPage else page?.workspace
            if (expandedPage != null) {
                binding.titleView.setText(expandedPage.title)
                val subtitle = expandedPage.subtitle
                // toString on a null subtitle gives the text "null", but the next call hides the
                // view in that case.
                binding.dateView.setText(subtitle.toString())
                binding.dateView.setVisibility(
                    if (subtitle != null && subtitle.length > 0) View.VISIBLE else View.GONE
                )
                binding.visibilityIcon.setText("")
                // Only the start drawable is set, globe for public and lock otherwise, after the
                // text was cleared.
                binding.visibilityIcon.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    if (expandedPage.isPublic) R.drawable.ic_globe_12dp else R.drawable.ic_lock_n200_12dp,
                    0,
                    0,
                    0
                )
                binding.countView.setText(expandedPage.memberCount.toString())
                ViewExtensions.setIconTint(
                    binding.countView,
                    R.drawable.ic_bar_icon_colleagues,
                    R.dimen.content_margin_third
                )
                // avatarUrls may be null, so a null URL can reach the loader along with the
                // placeholder and error images.
                imageLoader.load(
                    expandedPage.avatarUrls?.avatar,
                    expandedPage.avatarPlaceholder,
                    expandedPage.avatarError,
                    binding.avatarView,
                    binding.avatarFallback
                )
            }
            // Clicks anywhere on the item go to ClickDispatcher with this fragment and the bound
            // item.
            binding.clickTarget.setOnClickListener(ClickDispatcher(20, this, timelineItem))
        }
    }
}
