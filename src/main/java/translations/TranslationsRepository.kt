package translations

import android.content.res.Resources
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The app's texts: a string resource is shown as the backend's translation stored under the
 * resource's name, or as the bundled resource when the backend has none.
 *
 * [fetchTranslations] is the backend's translations call for a language code ("de", "en"),
 * answering key to text.
 */
open class TranslationsRepository(
    private var resources: Resources,
    private val fetchTranslations: suspend (language: String) -> Map<String, String>,
    private val scope: CoroutineScope = MainScope(),
) : app.data.TranslationsProvider {

    /** The backend's texts by key; empty until a load succeeds. */
    val translations = MutableLiveData<Map<String, String>>(emptyMap())

    /**
     * Fetches the texts for the language of [resources] and keeps them; [onDataReadyAction] runs
     * once the call is over, also when it failed (the bundled texts are shown then).
     */
    fun load(resources: Resources, onDataReadyAction: () -> Any) {
        this.resources = resources
        val language = resources.configuration.locales[0].language
        scope.launch {
            try {
                translations.value = fetchTranslations(language)
            } catch (e: Exception) {
                Timber.e(e)
            }
            onDataReadyAction()
        }
    }

    /** The text for [key], or the key itself when there is none. */
    fun getTranslation(key: String): String = translations.value?.get(key) ?: key

    fun translate(@StringRes res: Int, vararg args: Any): String = lookup(translations.value, res, args)

    override fun getString(@StringRes res: Int, vararg args: Any): String = lookup(translations.value, res, args)

    /** The text for [res], updated whenever the translations change. */
    fun getStringLiveData(@StringRes res: Int, vararg args: Any): LiveData<String> =
        translations.map { lookup(it, res, args) }

    fun getTranslation(@StringRes res: Int, vararg args: Any): LiveData<String> = getStringLiveData(res, *args)

    fun translation(@StringRes res: Int): LiveData<String> = getStringLiveData(res)

    fun translateLive(@StringRes res: Int): LiveData<String> = getStringLiveData(res)

    fun translationLiveData(@StringRes res: Int): LiveData<String> = getStringLiveData(res)

    fun getLiveString(@StringRes res: Int): LiveData<String> = getStringLiveData(res)

    fun getLiveText(@StringRes res: Int): LiveData<String> = getStringLiveData(res)

    /** Plural texts come from the bundled resources; the backend keys carry no plural forms. */
    fun getPluralLiveData(@PluralsRes res: Int, quantity: Int, vararg args: Any): LiveData<String> =
        translations.map { resources.getQuantityString(res, quantity, *args) }

    fun getQuantityString(@PluralsRes res: Int, quantity: Int, vararg args: Any): String = resources.getQuantityString(res, quantity, *args)

    private fun lookup(map: Map<String, String>?, res: Int, args: Array<out Any>): String {
        val text = map?.get(resources.getResourceEntryName(res)) ?: return resources.getString(res, *args)
        return if (args.isEmpty()) text else String.format(text, *args)
    }
}
