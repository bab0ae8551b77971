/*
 * Turns an already inflated fragment root view into its generated timeline binding, usable as a
 * plain (View) -> binding function.
 */
package app.timeline

import android.view.View
import com.quaranix.messenger.android.databinding.FragmentTimelineBinding

object TimelineBinder :
    (View) -> FragmentTimelineBinding {

    override operator fun invoke(itemView: View): FragmentTimelineBinding {
        return FragmentTimelineBinding.bind(itemView)
    }
}
