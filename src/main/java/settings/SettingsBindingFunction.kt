/*
 * Exposes ActivitySettingsBinding.bind as a function value that maps a View to the settings screen
 * binding.
 */
package settings

import android.view.View
import com.quaranix.messenger.android.databinding.ActivitySettingsBinding

object SettingsBindingFunction : Function1<View, ActivitySettingsBinding> {
    override fun invoke(p1: View): ActivitySettingsBinding {
        return ActivitySettingsBinding.bind(p1)
    }
}
