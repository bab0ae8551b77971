package dd

import app.prefs.shared.SharedPrefsStorage

/** Signs the user out on this device: the stored session and the user's permissions are dropped. */
class LogoutUseCase(private val sharedPrefsStorage: SharedPrefsStorage) {

    fun logout() {
        sharedPrefsStorage.clearSession()
        sharedPrefsStorage.clearGlobalPermissions()
    }
}
