/*
 * Wraps the generated toolbar binding's bind call as a function value, turning a view into its
 * toolbar binding wherever a view-to-binding function is expected.
 */
package app.actions

import android.view.View
import com.quaranix.messenger.android.databinding.ViewDetailScreenToolbarBinding

/** Binds a view to [ViewDetailScreenToolbarBinding]. */
object ToolbarBindingFunction : (View) -> ViewDetailScreenToolbarBinding {
    override fun invoke(p0: View): ViewDetailScreenToolbarBinding {
        // The generated bind throws if the view lacks one of the children the binding requires.
        return ViewDetailScreenToolbarBinding.bind(p0)
    }
}
