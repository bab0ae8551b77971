/*
 * Wraps FragmentEventInfoBinding.bind as a function value that turns an inflated view into its
 * generated binding.
 */
package app.event.details

import android.view.View
import com.quaranix.messenger.android.databinding.FragmentEventInfoBinding

object EventInfoBindFunction : Function1<View, FragmentEventInfoBinding> {

    override fun invoke(view: View): FragmentEventInfoBinding {
        return FragmentEventInfoBinding.bind(view)
    }
}
