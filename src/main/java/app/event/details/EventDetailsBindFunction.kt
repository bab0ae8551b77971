/*
 * Wraps ActivityEventDetailsBinding.bind as a function value that turns an inflated view into its
 * generated binding.
 */
package app.event.details

import android.view.View
import com.quaranix.messenger.android.databinding.ActivityEventDetailsBinding

object EventDetailsBindFunction : Function1<View, ActivityEventDetailsBinding> {

    override fun invoke(view: View): ActivityEventDetailsBinding {
        return ActivityEventDetailsBinding.bind(view)
    }
}
