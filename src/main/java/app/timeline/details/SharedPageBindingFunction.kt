/*
 * Supplies the view-binding factory for the shared page layout by calling
 * ViewTimelineSharedPageBinding.bind on a given view.
 */
package app.timeline.details

import android.view.View
import databinding.ViewTimelineSharedPageBinding

// Binds the shared page timeline view.
object SharedPageBindingFunction : Function1<View, ViewTimelineSharedPageBinding> {
    override fun invoke(arg0: View): ViewTimelineSharedPageBinding {
        return ViewTimelineSharedPageBinding.bind(arg0)
    }
}
