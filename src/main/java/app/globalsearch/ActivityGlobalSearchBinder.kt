/*
 * Wraps ActivityGlobalSearchBinding.bind as a function value that turns an inflated view into its
 * binding.
 */
package app.globalsearch

import android.view.View
import com.quaranix.messenger.android.databinding.ActivityGlobalSearchBinding

object ActivityGlobalSearchBinder : (View) -> ActivityGlobalSearchBinding {

    override fun invoke(view: View): ActivityGlobalSearchBinding = ActivityGlobalSearchBinding.bind(view)
}
