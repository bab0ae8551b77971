/*
 * Adapts ViewDetailScreenToolbarBinding.bind into a (View) -> binding function value for code that
 * takes a binder function.
 */
package settings

import android.view.View
import com.quaranix.messenger.android.databinding.ViewDetailScreenToolbarBinding

object ToolbarBindingFunction : (View) -> ViewDetailScreenToolbarBinding {
    override fun invoke(p0: View): ViewDetailScreenToolbarBinding = ViewDetailScreenToolbarBinding.bind(p0)
}
