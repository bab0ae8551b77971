/*
 * Adapts ActivityLanguageBinding.bind into a (View) -> binding function value, usable wherever a
 * binder function is expected.
 */
package settings

import android.view.View
import com.quaranix.messenger.android.databinding.ActivityLanguageBinding

object LanguageBindingFunction : (View) -> ActivityLanguageBinding {
    override fun invoke(p0: View): ActivityLanguageBinding = ActivityLanguageBinding.bind(p0)
}
