package repository

import app.prefs.shared.SharedPrefsStorage

/** The reactions the server offers, kept in the preferences; a new sign-in drops them so they are fetched anew. */
open class SocialReactionsRepository(private val sharedPrefsStorage: SharedPrefsStorage) {

    fun clear() {
        sharedPrefsStorage.settings.getString("social_reactions_list").delete()
    }

    fun clearCache() = clear()
}
