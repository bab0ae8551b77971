package app.social.ui

import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.winside.engage.android.R

/** The like and comment counts of a feed row. */
object ReactionCountBinder {
    /**
     * Shows [likes]' count on the row's like count when [showLikes], hidden otherwise; a tap on
     * it runs [onLikeClick]. [commentCount] shows on the row's comment count while [following]
     * (the callers' comment permission) and above 0, as SocialUiHelpers.bindReactionCounts does.
     */
    fun bindReactionCounts(
        showLikes: Boolean,
        following: Boolean,
        likes: LikeCountResponse?,
        commentCount: Int,
        binding: ViewDataBinding,
        reactions: List<*>?,
        showZero: Boolean,
        onLikeClick: () -> Unit,
    ) {
        val countView = binding.root.findViewById<TextView>(R.id.likeCount) ?: return
        val count = likes?.count ?: 0
        countView.text = if (count > 0 || showZero) count.toString() else ""
        countView.visibility = if (showLikes) View.VISIBLE else View.GONE
        countView.setOnClickListener { onLikeClick() }
        binding.root.findViewById<TextView>(R.id.commentCount)?.apply {
            text = commentCount.toString()
            visibility = if (following && commentCount > 0) View.VISIBLE else View.GONE
        }
    }
}
