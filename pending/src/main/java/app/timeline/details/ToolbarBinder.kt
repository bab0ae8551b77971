package app.timeline.details

import android.view.View
import databinding.ViewDetailScreenToolbarBinding

/**
 * Binding factory for the detail screen toolbar, passed to fragmentViewBinding.
 */
object ToolbarBinder : (View) -> ViewDetailScreenToolbarBinding {
    override fun invoke(view: View) = ViewDetailScreenToolbarBinding.bind(view)
}
