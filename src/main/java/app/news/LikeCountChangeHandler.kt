package app.news

import android.view.View
import androidx.fragment.app.Fragment
import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsActivity
import kotlinx.coroutines.launch

/** A tap on the details screen's like count loads who liked the item (the screen then lists them). */
class LikeCountChangeHandler(
    private val kind: Int,
    private val fragment: Fragment,
    private val activity: TimelineDetailsActivity,
    private val bar: View,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val model = activity.requireViewModel()
        @Suppress("UNCHECKED_CAST")
        model.launch(block = app.timeline.details.TimelineDetailsRefreshLambda(model) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
    }
}
