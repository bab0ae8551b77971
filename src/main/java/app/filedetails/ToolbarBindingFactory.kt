/*
 * Function object that binds an inflated view to ViewDetailScreenToolbarBinding, for callers that
 * expect a plain (View) -> binding function.
 */
package app.filedetails

import android.view.View
import com.quaranix.messenger.android.databinding.ViewDetailScreenToolbarBinding

/**
 * Toolbar view binding factory
 */
object ToolbarBindingFactory : Function1<View, ViewDetailScreenToolbarBinding> {
    override fun invoke(view: View): ViewDetailScreenToolbarBinding {
        return ViewDetailScreenToolbarBinding.bind(view)
    }
}
