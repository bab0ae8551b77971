package app.news

import android.view.View
import androidx.fragment.app.Fragment
import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsActivity

/** A tap on the details screen's like count: the shown item's likes and comments poll runs (the one running stays, none is added). */
class LikeCountChangeHandler(
    private val kind: Int,
    private val fragment: Fragment,
    private val activity: TimelineDetailsActivity,
    private val bar: View,
) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.currentDetails?.item?.let { activity.requireViewModel().loadSocialData(it) }
    }
}
