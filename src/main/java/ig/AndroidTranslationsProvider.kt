package ig

import android.content.Context
import com.quaranix.messenger.android.io.model.receive.TranslationResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import translations.TranslationsRepository

/** The app's texts on the application's resources, with the backend's downloaded texts readable by key. */
class AndroidTranslationsProvider(
    val context: Context,
    fetchTranslations: suspend (language: String) -> Map<String, String>,
    scope: CoroutineScope = MainScope(),
) : TranslationsRepository(context.resources, fetchTranslations, scope) {

    val translationDao = TranslationDao(this)

    /** The downloaded texts as rows: key and text. */
    class TranslationDao(private val repository: TranslationsRepository) {
        fun findByKey(key: String): TranslationResponse? =
            repository.translations.value?.get(key)?.let { TranslationResponse(key, it) }
    }
}
