package settings

import com.quaranix.messenger.android.io.model.receive.LanguagesResponse

/** Told which language row was tapped in the language list. */
interface LanguageSelectionListener {
    fun onLanguageSelected(language: LanguagesResponse)
}
