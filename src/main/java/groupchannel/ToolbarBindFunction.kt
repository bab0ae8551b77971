/*
 * Exposes the detail screen toolbar binding's bind call as a function of a view.
 */
package groupchannel

import android.view.View
import com.quaranix.messenger.android.databinding.ViewDetailScreenToolbarBinding as ToolbarBinding2

object ToolbarBindFunction : (View) -> ToolbarBinding2 {
    override fun invoke(p1: View) = ToolbarBinding2.bind(p1)
}
