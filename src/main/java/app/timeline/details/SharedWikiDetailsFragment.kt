/*
 * Shows a shared wiki article on the details screen: the sharer's header and note, an unread
 * marker, and a card with the article's author, app name, summary and author avatar. On attach the
 * host context must implement OnClickDetailsTimelineItemListener, or attaching throws. Once an
 * item is bound, the base binding runs first, each view is filled from the item's timeline entry,
 * and tapping the card passes the item to onPostClicked.
 */
package app.timeline.details

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.binding.delegates.fragmentViewBinding
import extensions.bindMentions as linkifyMentions
import com.quaranix.winside.engage.android.R
import databinding.FragmentTimelineDetailsSharedWikiBinding
import java.util.Date
import app.timeline.details.HiltInjectableFragment as BaseTimelineDetailsFragment

class SharedWikiDetailsFragment : BaseTimelineDetailsFragment(R.layout.fragment_timeline_details_shared_wiki, 4) {

    val binding: FragmentTimelineDetailsSharedWikiBinding by fragmentViewBinding(SharedWikiBinder)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Deliberately does not call the base implementation.
    }

    /**
     * A null timeline leaves every view and the card's click listener untouched.
     */
    override fun bindTimelineItem(timelineItem: TimelineItemWithMentions) {
        super.bindTimelineItem(timelineItem)
        timelineItem.timeline?.let { timelineItemWithChildren ->

            binding.sharedWiki.wikiCard.root.setOnClickListener {
                // Each bind sets a new listener capturing this timelineItem, so a tap reports the
                // most recently bound item.
                onPostClicked(timelineItem)
            }

            timelineItemWithChildren.item.apply {
                binding.sharedWiki.shareHeader.bind(this, this@SharedWikiDetailsFragment, this@SharedWikiDetailsFragment)
                binding.sharedWiki.shareText.run {
                    text = relevantShare?.data?.content?.let {
                        markwon.render(it)
                    }
                    linkifyMentions(timelineItem.mentions, this@SharedWikiDetailsFragment, this@SharedWikiDetailsFragment.view)
                    setLinkTextColor(ContextCompat.getColor(context, R.color.action_color))
                    // Mentions are linked first in every case; the note is hidden when the share
                    // has no content.
                    visibility = if (relevantShare?.data?.content.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
                // Unread state comes from relevantShare, not the item; it shows only when the
                // share is unread and its stickyExpiry is still in the future, and a missing
                // expiry counts as 0.
                binding.sharedWiki.unreadIndicator.let { shareBinding ->
                    val isUnread = relevantShare?.unread == true && (relevantShare?.stickyExpiry ?: 0L) > Date().time
                    shareBinding.root.visibility = if (isUnread) View.VISIBLE else View.GONE
                }

                binding.sharedWiki.wikiCard.run {
                    val attachmentSender = timelineData?.article?.let { article -> article.author }
                    // Example: author Ann and app Docs give "Ann • Docs".
                    titleText.text = String.format(
                        "%s \u2022 %s",
                        attachmentSender?.displayName,
                        timelineData?.article?.app?.name
                    )
                    summaryText.text = timelineData?.article?.summary
                    // Footer and badge are hidden on every bind of a wiki card.
                    footerView.visibility = View.GONE
                    badgeView.visibility = View.GONE
                    // The avatar loads from the author's image URL, with the initials and color
                    // passed along for the initials view.
                    imageLoader.loadAvatar(
                        attachmentSender?.imageUrls?.avatar,
                        attachmentSender?.displayNameInitials,
                        attachmentSender?.color,
                        avatarImage,
                        avatarInitials
                    )
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Checked at attach time, so a host without the listener fails before any item is bound.
        if (context !is OnClickDetailsTimelineItemListener) {
            throw RuntimeException("$context must implement OnClickDetailsTimelineItem")
        }
    }
}
