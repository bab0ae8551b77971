/*
 * A function object that binds a view to ViewDetailScreenToolbarBinding wherever a binding factory
 * function is expected.
 */
package app.evtaria.ui

import android.view.View
import com.quaranix.messenger.android.databinding.ViewDetailScreenToolbarBinding

object ToolbarBindingFunction : (View) -> ViewDetailScreenToolbarBinding {
    override fun invoke(view: View): ViewDetailScreenToolbarBinding = ViewDetailScreenToolbarBinding.bind(view)
}
