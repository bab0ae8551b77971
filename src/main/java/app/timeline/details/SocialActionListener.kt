package app.timeline.details

import android.view.View
import androidx.fragment.app.Fragment
import app.setup.shareLink
import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsActivity
import kotlinx.coroutines.launch

/**
 * The details screen's social bar buttons: [kind] 0 likes or unlikes the shown item, any other
 * kind shares its web address.
 */
class SocialActionListener(
    private val bar: View,
    private val activity: TimelineDetailsActivity,
    private val fragment: Fragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val item = activity.currentDetails?.item ?: return
        val model = activity.requireViewModel()
        if (kind == 0) {
            // The bar shows the stored like state, which follows each like's answer.
            val liked = (bar as? com.quaranix.messenger.android.views.SocialComponents2)?.binding?.likeButton?.isSelected
                ?: (item.likeCountResponse?.likedBySender == true)
            model.launch {
                // The item as stored now: its like state (the reader's reaction) follows each like's answer; the bound details keep the first.
                val item = model.timelineRepository.getTimelineItem(item.id)?.item ?: item
                reactionSaveCoroutine(model, item, item.realTargetId, item.targetType, item.id, model.userManager.getUserId(), !liked, item.realTargetId)
            }
        } else {
            shareLink(activity, "https://" + model.host() + "/timeline/item/" + item.id)
        }
    }
}
