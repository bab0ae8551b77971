package app.data

import androidx.annotation.StringRes

/** The app's texts by string resource, as the backend translates them. */
interface TranslationsProvider {
    fun getString(@StringRes res: Int, vararg args: Any): String
}
