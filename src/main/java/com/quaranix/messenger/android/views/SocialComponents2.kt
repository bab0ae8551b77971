package com.quaranix.messenger.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import bindings.FragmentCommentsBinding
import bindings.ViewSocialComponentsBinding
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.SocialReaction

/**
 * The social bar above the comments: like (with its count and the reader's reaction), comment and
 * share buttons with their counts, and the share-as-post, bookmark, pin and subscribe actions the
 * hosting screen shows.
 */
class SocialComponents2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val binding: ViewSocialComponentsBinding = ViewSocialComponentsBinding.inflate(LayoutInflater.from(context), this)

    private var liked = false
    private var likes = 0
    private var subscribingSuppressed = false

    /** Called with a picked reaction: target id, sender id, reaction, its kind, and whether the like is taken back. */
    var onReaction: ((String, String, String, String, Boolean) -> Unit)? = null

    fun setCommentCount(count: Int?) {
        binding.commentCount.text = (count ?: 0).toString()
    }

    fun setLikeCount(count: Int?) {
        likes = count ?: 0
        binding.likeCount.text = likes.toString()
    }

    fun setShareCount(count: Int?) {
        binding.shareCount.text = (count ?: 0).toString()
    }

    fun setLikeEnabled(enabled: Boolean?) {
        binding.likeButton.isEnabled = enabled == true
    }

    fun setLiked(liked: Boolean?) {
        this.liked = liked == true
        binding.likeButton.isSelected = this.liked
    }

    /** The reader's reaction [senderReaction] (one of [available]) is shown on the like button. */
    fun setReaction(senderReaction: String?, available: List<SocialReaction>?, likedBySender: Boolean) {
        setLiked(likedBySender)
        binding.likeText.text = if (likedBySender) senderReaction.orEmpty() else ""
    }

    fun setShareAllowed(allowed: Boolean) {
        binding.shareButton.visibility = if (allowed) View.VISIBLE else View.GONE
        binding.shareCount.visibility = binding.shareButton.visibility
    }

    /** Hides the subscribe action for screens whose items take no subscriptions. */
    fun setSubscribingSuppressed(suppressed: Boolean) {
        subscribingSuppressed = suppressed
        binding.subscribeButton.visibility = if (suppressed) View.GONE else View.VISIBLE
    }

    /** Shows the counts; [sheet] (the bar's bottom sheet) is laid out again for them. */
    fun updateCounts(likeCount: Int, commentCount: Int?, sheet: View) {
        setLikeCount(likeCount)
        setCommentCount(commentCount)
        sheet.requestLayout()
    }

    /**
     * Binds the bar to an item: commenting and liking follow [canComment] and [canLike] (the input of
     * [comments] shows only where commenting is allowed), [likeCount] gives the likes and the reader's
     * like, [commentCount] the comments; a picked reaction goes to [onReaction].
     */
    fun bind(
        canComment: Boolean, canLike: Boolean, likeCount: LikeCountResponse?, commentCount: Int,
        comments: FragmentCommentsBinding, reactions: List<SocialReaction>?,
        onReaction: (String, String, String, String, Boolean) -> Unit,
    ) {
        bindCounts(canComment, canLike, likeCount, commentCount, comments)
        setReaction(likeCount?.senderReaction, reactions, likeCount?.likedBySender == true)
        this.onReaction = onReaction
    }

    /** As [bind], for the reader [userId]; the comment button runs [onComment]. */
    fun bind(
        canComment: Boolean, canLike: Boolean, likeCount: LikeCountResponse?, commentCount: Int,
        comments: FragmentCommentsBinding, userId: String, onComment: () -> Unit,
    ) {
        bindCounts(canComment, canLike, likeCount, commentCount, comments)
        binding.commentButton.setOnClickListener { onComment() }
    }

    /** The bar of a timeline item: [liked] by the reader, [shared] by them; the comment button runs [onComment]. */
    fun setupSocialComponents(
        liked: Boolean, shared: Boolean, likeCount: LikeCountResponse?, commentCount: Int,
        comments: FragmentCommentsBinding, shareTargets: Any?, onComment: () -> Any?,
    ) {
        setLiked(liked)
        binding.shareButton.isSelected = shared
        setLikeCount(likeCount?.count)
        setCommentCount(commentCount)
        binding.commentButton.setOnClickListener { onComment() }
    }

    private fun bindCounts(canComment: Boolean, canLike: Boolean, likeCount: LikeCountResponse?, commentCount: Int, comments: FragmentCommentsBinding) {
        binding.commentButton.visibility = if (canComment) View.VISIBLE else View.GONE
        comments.inputBox.visibility = binding.commentButton.visibility
        setLikeEnabled(canLike)
        setLiked(likeCount?.likedBySender)
        setLikeCount(likeCount?.count)
        setCommentCount(commentCount)
    }

    fun setOnLikeClickListener(listener: View.OnClickListener?) {
        binding.likeButton.setOnClickListener(listener)
    }

    /** [listener] gets the tapped item's id (none here) and whether the reader likes it already. */
    fun setOnLikeClickListener(listener: (String?, Boolean) -> Unit) {
        binding.likeButton.setOnClickListener { listener(null, liked) }
    }

    fun setOnLikeCountListener(listener: View.OnClickListener?) {
        binding.likeCount.setOnClickListener(listener)
        binding.likesIcon.setOnClickListener(listener)
    }

    /** [listener] gets whether the reader likes the item and its like count. */
    fun setOnLikeCountListener(listener: (Boolean, Int) -> Unit) {
        setOnLikeCountListener(View.OnClickListener { listener(liked, likes) })
    }

    fun setOnShareClickListener(listener: View.OnClickListener?) {
        binding.shareButton.setOnClickListener(listener)
    }

    fun setOnToggleSubscriptionClickListener(listener: View.OnClickListener?) {
        binding.subscribeButton.setOnClickListener(listener)
    }

    fun setOnToggleBookmarkClickListener(listener: View.OnClickListener?) {
        binding.bookmarkPost.setOnClickListener(listener)
    }

    /** Shows whether the reader follows the item (the subscribe action selected). */
    fun setSubscribedState(subscribed: Boolean) {
        binding.subscribeButton.isSelected = subscribed
    }

    /** Whether the item may be liked, commented on, shared (the comment screen's permissions, CommentsUiUpdater). */
    var likesAllowed = true
    var commentsAllowed = true
    var shareAllowed = true
        @JvmName("applyShareAllowed") set(value) {
            field = value
            setShareAllowed(value)
        }
}
