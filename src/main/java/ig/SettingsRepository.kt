package ig

import app.prefs.shared.SharedPrefsStorage
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.LanguagesResponse

/** The user's settings kept on the server (content language) and on the device. */
class SettingsRepository(val api: CoyoApiInterface, val userStorage: SharedPrefsStorage) {

    val preferences: RxSharedPreferences get() = userStorage.settings

    /** The content languages the server offers, the stored one marked selected; empty when the call fails. */
    suspend fun getContentLanguages(): List<LanguagesResponse> {
        val languages = api.getLanguages().body().orEmpty()
        languages.forEach { it.selected = it.language == userStorage.getContentLanguage() }
        return languages
    }
}
