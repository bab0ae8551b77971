/*
 * Adapter function that binds an already inflated view to the detail screen toolbar binding.
 */
package app.createchannel.groupname

import android.view.View
import com.quaranix.messenger.android.databinding.ViewDetailScreenToolbarBinding

object ToolbarBinder : (View) -> ViewDetailScreenToolbarBinding {
    override fun invoke(p0: View): ViewDetailScreenToolbarBinding = ViewDetailScreenToolbarBinding.bind(p0)
}
