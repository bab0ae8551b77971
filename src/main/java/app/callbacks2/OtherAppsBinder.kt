/*
 * Wraps the generated binding's bind call as a reusable function from view to binding.
 */
package app.callbacks2

import android.view.View
import com.quaranix.messenger.android.databinding.ActivityOtherAppsBinding

object OtherAppsBinder : (View) -> ActivityOtherAppsBinding {
    override fun invoke(view: View): ActivityOtherAppsBinding {
        // Throws if the view lacks the layout's required child views.
        return ActivityOtherAppsBinding.bind(view)
    }
}
