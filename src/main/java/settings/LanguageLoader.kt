/*
 * Fetches the language list from the settings API, marks as selected the entry whose code equals
 * the stored content language, gives each entry a display label, and posts the list to
 * languagesLiveData. The label is looked up in the translation DAO by the string resource's key,
 * falling back to the bundled resource. If the lookup throws, the DAO is tried with the raw id,
 * and then the id itself is used.
 */
package settings

import com.quaranix.messenger.android.feature.settings.LanguageViewModel
import ig.AndroidTranslationsProvider
import app.core.resourceKey

internal suspend fun LanguageViewModel.loadLanguages() {
    val languages = settingsRepository.api.getLanguages().body()
    // A null body skips the loop, and null is still posted.
    languages?.onEach { language ->
        language.selected = language.language == sharedPrefsStorage.getContentLanguage()
        // For example, the code "EN" gives the id language_en.
        val stringId = "language_${language.language.lowercase()}"
        val formatArgs = arrayOf<Any>(emptyArray<Any>())
        val provider = translationsRepository as AndroidTranslationsProvider
        val translationDao = provider.translationDao
        val context = provider.context
        // A downloaded translation takes precedence over the bundled string resource.
        language.displayedLanguageText = try {
            val identifier = context.resources.getIdentifier(stringId, "string", context.packageName)
            val translation = translationDao.findByKey(resourceKey(context.resources, identifier))
            if (translation != null) {
                String.format(translation.value, *formatArgs)
            } else {
                context.getString(identifier, *formatArgs)
            }
        } catch (exception: Exception) {
            // This path is taken when the resource id cannot be resolved or formatted, so the
            // label never ends up empty of text.
            translationDao.findByKey(stringId)?.value ?: stringId
        }
    }
    languagesLiveData.postValue(languages)
}
