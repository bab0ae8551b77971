package app.timeline

import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import app.prefs.shared.TimelineUiListItem
import base.FeatureManager
import com.quaranix.messenger.android.io.model.receive.SocialReaction

/**
 * A long press on a row's like count: lists the workspace's reactions (when reactions are on) and
 * a pick likes the item through the row's like listener.
 */
class ReactionPopupHandler(
    private val featureManager: FeatureManager,
    private val reactions: List<*>?,
    private val anchor: TextView,
    private val holder: TimelineItemViewHolder,
    private val item: TimelineUiListItem,
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val choices = reactions?.filterIsInstance<SocialReaction>().orEmpty()
        if (!featureManager.isReactionsEnabled() || choices.isEmpty()) return false
        PopupMenu(anchor.context, anchor).apply {
            choices.forEachIndexed { index, reaction -> menu.add(0, index, index, reaction.fallbackUnicode ?: reaction.reactionType) }
            setOnMenuItemClickListener { holder.onLikeTimelineItem.onClick(holder, item); true }
        }.show()
        return true
    }
}
