/*
 * Wraps FragmentGlobalSearchBinding.bind as a function value that turns an inflated view into its
 * binding.
 */
package app.globalsearch

import android.view.View
import com.quaranix.messenger.android.databinding.FragmentGlobalSearchBinding

object FragmentGlobalSearchBinder : (View) -> FragmentGlobalSearchBinding {

    override fun invoke(view: View): FragmentGlobalSearchBinding = FragmentGlobalSearchBinding.bind(view)
}
