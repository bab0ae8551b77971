package app.data

import androidx.annotation.StringRes

/** The app's texts by string resource, as the backend translates them. */
interface TranslationsProvider {
    fun getString(@StringRes res: Int, vararg args: Any): String

    /** The text for [res] where a row shows it formatted (a saved story's "read more"): the same text. */
    fun getFormattedString(@StringRes res: Int): String = getString(res)
}
