package app.news

import android.view.View
import androidx.fragment.app.Fragment
import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsActivity

/** A tap on the details screen's like count: the shown item's likers open, as a like count tap does on wikis and files. */
class LikeCountChangeHandler(
    private val kind: Int,
    private val fragment: Fragment,
    private val activity: TimelineDetailsActivity,
    private val bar: View,
) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.currentDetails?.item?.let { activity.navigator.openLikes(it.id, it.targetType) }
    }
}
