package base

import app.prefs.shared.SharedPrefsStorage

/** Who is signed in, as the web sign-in knows them. */
class WebLogin(private val sharedPrefsStorage: SharedPrefsStorage) {
    /** The signed-in user's id. */
    fun getLoginIdentifier(): String = sharedPrefsStorage.getUserId()
}
