/*
 * Turns an inflated fragment root view into its FragmentDashboardBinding, for use wherever a
 * View-to-binding function is expected.
 */
package dashboard

import android.view.View
import com.quaranix.messenger.android.databinding.FragmentDashboardBinding

internal object DashboardBindingFunction : (View) -> FragmentDashboardBinding {
  override fun invoke(view: View): FragmentDashboardBinding = FragmentDashboardBinding.bind(view)
}
