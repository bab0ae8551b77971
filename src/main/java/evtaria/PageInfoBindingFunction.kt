/*
 * Wraps PageInfoFragmentBinding.bind as a function object for PageInfoFragment's viewBinding
 * delegate.
 */
package evtaria

import android.view.View
import com.quaranix.messenger.android.databinding.PageInfoFragmentBinding

object PageInfoBindingFunction : (View) -> PageInfoFragmentBinding {
    override fun invoke(view: View) = PageInfoFragmentBinding.bind(view)
}
