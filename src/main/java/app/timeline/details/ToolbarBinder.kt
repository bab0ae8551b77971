/*
 * Creates the detail screen toolbar binding from a view, usable wherever a view-to-binding
 * function is expected.
 */
package app.timeline.details

import android.view.View
import com.quaranix.messenger.android.databinding.ViewDetailScreenToolbarBinding

object ToolbarBinder : (View) -> ViewDetailScreenToolbarBinding {
    override fun invoke(view: View) = ViewDetailScreenToolbarBinding.bind(view)
}
