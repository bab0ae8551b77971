/*
 * Wraps FragmentHomeContactsBinding.bind as a function object that turns an inflated view into the
 * contacts screen binding.
 */
package app.contacts2

import android.view.View
import com.quaranix.messenger.android.databinding.FragmentHomeContactsBinding

object ContactsBindingFunction : (View) -> FragmentHomeContactsBinding {
    override fun invoke(v: View): FragmentHomeContactsBinding {
        return FragmentHomeContactsBinding.bind(v)
    }
}
