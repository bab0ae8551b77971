/*
 * Binds the shared controls of a timeline row: author avatar, subscribe bell, bookmark, reaction
 * count and share button. Each tap is routed to a constructor callback along with this holder and
 * the bound item. Visibility comes from the permissions object and the showLikes and showShare
 * flags, while the icons follow the item's subscribed and bookmarked state. bindItem must be
 * called again whenever the item changes, so the listeners capture the new item.
 */
package app.timeline

import app.prefs.shared.TimelineUiListItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quaranix.winside.engage.android.R
import app.social.ui.ReactionCountBinder
import app.contacts.ContactViewHolder
import app.social.ui.SocialUiHelpers
import share.ShareClick
import com.quaranix.messenger.android.io.model.receive.toSender
import base.FeatureManager

/**
 * Viewholder for any given timeline item stream list item
 */
abstract class TimelineItemViewHolder(
    binding: androidx.databinding.ViewDataBinding,
    val onLikeTimelineItem: LikeClick,
    @JvmField val onClickTimelineItemAuthor: AuthorClick,
    val onClickSubscription: SubscriptionClick,
    val timelinePermissions: TimelinePermissions,
    val onClickBookmarkItem: BookmarkClick,
    val onClickShareItem: ShareClick
) : ContactViewHolder(binding.root) {
    @JvmField var item: TimelineUiListItem? = null

    fun bindItem(
        showLikes: Boolean,
        item: TimelineUiListItem?,
        isFollowing: Boolean,
        showShare: Boolean,
        emojiExtensions: List<*>?,
        featureManager: FeatureManager,
        binding: androidx.databinding.ViewDataBinding
    ) {
        // A null item returns before any listener is reset, so the views keep whatever the
        // previous bind set.
        if (item == null) return
        // subscribeButton, bookmarkButton, likeCount and shareItem are used without null checks,
        // so every row layout must contain them.
        with(containerView) {
            // The avatar lookup is null-safe, so layouts without it are skipped, and a sender-less
            // item makes the tap do nothing.
            findViewById<ImageView>(R.id.avatar_view_image)?.setOnClickListener {
                item.timelineItem.sender?.let { onClickTimelineItemAuthor.onPermissionsChanged(it.toSender()) }
            }

            if (timelinePermissions.canSubscribe) {
                findViewById<ImageView>(R.id.subscribeButton).run {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        onClickSubscription.onSubscriptionClick(
                            this@TimelineItemViewHolder,
                            item
                        )
                    }
                }
            } else {
                findViewById<ImageView>(R.id.subscribeButton).visibility = View.GONE
            }
            // The bell icon is set even when the button is hidden, so it always matches
            // isSubscribed.
            findViewById<ImageView>(R.id.subscribeButton).setImageResource(
                if (item.timelineItem.isSubscribed)
                    R.drawable.ic_bell_filled
                else R.drawable.ic_bell_outlined
            )

            // Read once at bind time and passed on click, so after a toggle the row must be
            // rebound or the next click reports the old state.
            val isBookmarked = item.timelineItem.isBookmarked
            if (timelinePermissions.canBookmark) {
                findViewById<ImageView>(R.id.bookmarkButton).run {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        onClickBookmarkItem.onClick(
                            isBookmarked,
                            this,
                            this@TimelineItemViewHolder,
                            item
                        )
                    }
                }
            } else {
                findViewById<ImageView>(R.id.bookmarkButton).visibility = View.GONE
            }
            findViewById<ImageView>(R.id.bookmarkButton)
                .setImageResource(
                    if (isBookmarked)
                        R.drawable.ic_bookmark_filled
                    else R.drawable.ic_bookmark_outlined
                )

            val likeCountView = findViewById<TextView>(R.id.likeCount)
            likeCountView.setOnClickListener {
                onLikeTimelineItem.onClick(this@TimelineItemViewHolder, item)
            }
            // A long press opens the reaction picker. A short press and the callback given to
            // ReactionCountBinder both go to the same like handler.
            likeCountView.setOnLongClickListener(
                ReactionPopupHandler(
                    featureManager,
                    emojiExtensions,
                    likeCountView,
                    this@TimelineItemViewHolder,
                    item
                )
            )
            if (showLikes) {
                likeCountView.visibility = View.VISIBLE
                val itemLikes = item.timelineItem.likes
                // The like view is styled from the sender's own reaction; a null likes object
                // reads as not liked, with no reaction.
                SocialUiHelpers.showReactionPopup(
                    likeCountView.context,
                    itemLikes?.likedBySender ?: false,
                    itemLikes?.senderReaction,
                    likeCountView,
                    emojiExtensions,
                    false
                )
            } else {
                likeCountView.visibility = View.GONE
            }

            findViewById<ImageView>(R.id.shareItem).run {
                setOnClickListener {
                    onClickShareItem.onClick(item, this@TimelineItemViewHolder)
                }
                visibility = if (showShare) View.VISIBLE else View.GONE
            }
            // A missing count is treated as 0 before the reaction counts are drawn.
            val itemCount = item.timelineItem.count ?: 0
            ReactionCountBinder.bindReactionCounts(
                showLikes,
                isFollowing,
                item.timelineItem.likes,
                itemCount,
                binding,
                emojiExtensions,
                true
            ) {
                onLikeTimelineItem.onClick(this@TimelineItemViewHolder, item)
            }
        }
    }

    /** The bookmark listener, as the bookmark click reads the feed screen from it. */
    val bookmarkClickListener: BookmarkClick get() = onClickBookmarkItem

    companion object {
        const val DEFAULT_POSITION: Int = 0
    }

    /** The feed screen the row reports to: it is every listener the row was given. */
    val listener: ShareClick get() = onClickShareItem
    /**
     * Open so subclasses can return another listener; here it returns the share listener, as do
     * listener and timelineFragment.
     */
    open val itemListener: Any get() = onClickShareItem
    /** The feed screen this row reports to (ActionClickListener reads it). */
    @JvmField val timelineFragment: Any = onClickShareItem
}
