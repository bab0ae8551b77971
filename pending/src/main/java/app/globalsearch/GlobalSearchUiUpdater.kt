/*
 * Applies a value to one of two screens, chosen by kind. Kind 0 sets the fragment's search hint
 * from a translations model and shows the suggestions text when flag is true. Any other kind puts
 * a nullable hint string into a settings binding's info text. Both target and the argument are
 * cast unchecked to what the kind expects.
 */
package app.globalsearch

import androidx.core.view.isVisible
import app.util.visibilityOf
import com.quaranix.messenger.android.databinding.ActivitySettingsBinding
import com.quaranix.messenger.android.feature.globalsearch.GlobalSearchViewModel

class GlobalSearchUiUpdater(
    private val flag: Boolean,
    private val kind: Int,
    private val target: Any
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (kind) {
            0 -> {
                val fragment = target as GlobalSearchFragment
                val translations = it as GlobalSearchViewModel.GlobalSearchTranslationsUIModel

                fragment.binding.searchHint.text = translations.searchHint
                fragment.binding.suggestionsText.visibility = visibilityOf(flag)
            }

            else -> {
                val binding = target as ActivitySettingsBinding
                val hint = it as String?
                binding.infoText.apply {
                    // Here flag works the other way round: true hides the info text.
                    isVisible = !flag
                    text = hint
                }
            }
        }
    }
}
