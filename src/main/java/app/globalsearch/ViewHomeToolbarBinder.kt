/*
 * Wraps ViewHomeToolbarBinding.bind as a function value that maps an inflated toolbar view to its
 * binding.
 */
package app.globalsearch

import android.view.View
import com.quaranix.messenger.android.databinding.ViewHomeToolbarBinding

object ViewHomeToolbarBinder : (View) -> ViewHomeToolbarBinding {

	override fun invoke(view: View): ViewHomeToolbarBinding = ViewHomeToolbarBinding.bind(view)
}
