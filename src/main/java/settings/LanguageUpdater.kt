/*
 * Sends the chosen language code for the current user to the API and, only if the response is
 * successful, posts true to the tracker's refresh, reload and reset signals. An unsuccessful
 * response does nothing further, and any thrown exception goes to errorHandler.
 */
package settings

import com.quaranix.messenger.android.feature.settings.LanguageViewModel
import com.quaranix.messenger.android.io.model.send.UserLanguageRequest

internal suspend fun LanguageViewModel.updateLanguage(languageCode: String) {
    try {
        val userId = settingsRepository.userStorage.getUserId()
        val request = UserLanguageRequest(languageCode)
        val response = settingsRepository.api.updateUsersLanguage(userId, request)
        if (response.isSuccessful) {
            invalidationTracker.refreshRequested.postValue(true)
            invalidationTracker.reloadRequested.postValue(true)
            invalidationTracker.resetRequested.postValue(true)
        }
    } catch (exception: Exception) {
        errorHandler.handle(exception)
    }
}
