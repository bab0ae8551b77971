/*
 * Turns profile and contact field keys into localized labels taken from app resources and
 * publishes them in a MediatorLiveData. It then overlays the server's translations for the device
 * language on top. Screens read the map through values or translate, and a key with no entry comes
 * back unchanged. translationsPath builds the request path, choosing the endpoint name and the
 * letter case of the language code by backend major version.
 */
package translations

import android.content.res.Resources
import androidx.lifecycle.MediatorLiveData
import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.winside.engage.android.R
import androidx.lifecycle.toLiveData
import io.reactivex.Flowable
import java.util.Locale

class TranslationRepository(
    val coyoApiInterface: CoyoApiInterface,
    sharedPrefsStorage: SharedPrefsStorage,
    resources: Resources
) {

    /**
     * Resolved once, when the repository is built. "email" and "mail" share one label.
     */
    val contactLabels = mapOf(
        "company" to resources.getString(R.string.contact_company),
        "about" to resources.getString(R.string.contact_about),
        "status" to resources.getString(R.string.contact_status),
        "phone" to resources.getString(R.string.contact_phone),
        "location" to resources.getString(R.string.contact_location),
        "birthday" to resources.getString(R.string.contact_birthday),
        "website" to resources.getString(R.string.contact_website),
        "languages" to resources.getString(R.string.contact_languages),
        "homeTown" to resources.getString(R.string.contact_hometown),
        "skype" to resources.getString(R.string.contact_skype),
        "xing" to resources.getString(R.string.contact_xing),
        "linkedin" to resources.getString(R.string.contact_linkedin),
        "twitter" to resources.getString(R.string.contact_twitter),
        "facebook" to resources.getString(R.string.contact_facebook),
        "office" to resources.getString(R.string.contact_office),
        "education" to resources.getString(R.string.contact_education),
        "interests" to resources.getString(R.string.contact_interests),
        "projects" to resources.getString(R.string.contact_projects),
        "expertise" to resources.getString(R.string.contact_expertise),
        "jobTitle" to resources.getString(R.string.contact_job_title),
        "department" to resources.getString(R.string.contact_department),
        "email" to resources.getString(R.string.contact_email),
        "mail" to resources.getString(R.string.contact_email),
        "mobile" to resources.getString(R.string.contact_mobile),
        "basicInformation" to resources.getString(R.string.contact_basic_information),
        "work" to resources.getString(R.string.contact_work),
        "contact" to resources.getString(R.string.contact_contact),
        "room" to resources.getString(R.string.contact_room),
        "haiilo_pronouns" to resources.getString(R.string.contact_haiilo_pronouns)
    )

    /**
     * Holds the bundled labels until the server's map replaces them.
     */
    val translations = MediatorLiveData<Map<String, String>>()

    /** The loaded translations by key, as screens read them. */
    val values: MediatorLiveData<Map<String, String>> get() = translations

    init {
        // The value is seeded synchronously before the source is added, so translate works before
        // any response arrives.
        translations.value = buildTranslationMap()

        // The language is read once here, so a later locale change does not refetch.
        val url = translationsPath(sharedPrefsStorage, Locale.getDefault().language)

        // A null body becomes an empty map. In the map sum the fetched entries win on equal keys,
        // and an error leaves only the bundled labels. The LiveData source is only observed while
        // the mediator has active observers, so the request waits for the first observer.
        translations.addSource(
            coyoApiInterface.getTranslations(url)
                .map { response ->
                    response.body().orEmpty().associate { translation ->
                        translation.key to translation.value
                    }
                }.flatMap({ fetched ->
                    Flowable.just(buildTranslationMap() + fetched)
                }, Int.MAX_VALUE)
                .onErrorReturn { buildTranslationMap() }
                .toLiveData()
        ) { translations.value = it }
    }

    /**
     * Each label is stored under four keys. For example, "jobTitle" gives "jobTitle",
     * "USER.JOBTITLE", "USER.VALUES.JOBTITLE" and "MODULE.PROFILE.GROUP.JOBTITLE". Locale.US keeps
     * the upper-casing independent of the device locale.
     */
    fun buildTranslationMap(): LinkedHashMap<String, String> {
        val result = LinkedHashMap<String, String>()

        contactLabels.keys.forEach { key ->
            result[key] = contactLabels[key] ?: ""
            result["USER.$key".uppercase(Locale.US)] = contactLabels[key] ?: ""
            result["USER.VALUES.$key".uppercase(Locale.US)] = contactLabels[key] ?: ""
            result["MODULE.PROFILE.GROUP.$key".uppercase(Locale.US)] = contactLabels[key] ?: ""
        }

        return result
    }

    fun translate(key: String): String {
        // An unknown key returns the key itself, so callers always get a non-null string.
        return translations.value?.get(key) ?: key
    }

    /** The label of a profile section or field, as [translate]. */
    fun getTranslation(key: String): String = translate(key)

    /** The bundled texts the server's translations are laid over. */
    fun defaultTranslations(): Map<String, String?> = buildTranslationMap()
}

/**
 * The backend's translations path for a language, by the backend version's rule; the repository
 * and the graph's translations provider (binding 92) both ask it.
 */
fun translationsPath(sharedPrefsStorage: SharedPrefsStorage, language: String): String {
    val apiContext = sharedPrefsStorage.getApiContext()
    val backendVersion = sharedPrefsStorage.getBackendVersion()

    // A major version of 26 or above selects "i18n/overrides". A null version or 25 selects
    // "languages".
    val endpoint =
        if (backendVersion != null && backendVersion.major >= 26)
            "i18n/overrides" else "languages"

    val languageString = language.run {
        // The elvis binds before the comparison, so a missing version counts as 0 and upper-cases
        // the code. For example, "de" becomes "de" on 26 and "DE" on 25.
        if (sharedPrefsStorage.getBackendVersion()?.major ?: 0 >= 26) {
            lowercase(Locale.US)
        } else {
            uppercase(Locale.US)
        }
    }

    // For example, apiContext "ctx", major 26 and "de" give
    // "/ctx/i18n/overrides/public/de/translations".
    val url = String.format(
        "/%s/%s/public/%s/translations",
        apiContext,
        endpoint,
        languageString
    )
    return url
}
