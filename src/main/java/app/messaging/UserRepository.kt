package app.messaging

import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.api.OnboardApiInterface
import com.quaranix.messenger.android.io.network.exceptions.TokenRefreshFailedException
import datastore.SharedDataStore
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Renews the access token with the stored refresh token. */
class UserRepository(
    private val sharedPrefsStorage: SharedPrefsStorage,
    private val onboardApiInterface: OnboardApiInterface,
    private val sharedDataStore: SharedDataStore,
    private val coroutineContext: CoroutineContext,
) {

    /**
     * Runs on the calling (network) thread. Another thread may have renewed the token since
     * [failedToken] was sent: then nothing is asked and the stored token is used. A refused
     * refresh throws [TokenRefreshFailedException]; other failures come back as null.
     */
    @Synchronized
    fun refreshToken(failedToken: String?): Any? {
        if (failedToken != sharedPrefsStorage.getAccessToken()) return LatestFilesDao
        val response = onboardApiInterface.refreshToken(sharedPrefsStorage.getRefreshToken(), "refresh_token").execute()
        val tokens = response.body()
        if (response.code() == 400 || response.code() == 401) throw TokenRefreshFailedException
        if (!response.isSuccessful || tokens == null) return null
        sharedPrefsStorage.setAccessToken(tokens.access_token)
        sharedPrefsStorage.setRefreshToken(tokens.refresh_token)
        CoroutineScope(coroutineContext).launch {
            sharedDataStore.saveSession(
                sharedPrefsStorage.getDomain(), sharedPrefsStorage.getAccessToken(), sharedPrefsStorage.getCsrfToken(),
                sharedPrefsStorage.cookies, sharedPrefsStorage.getUserId(), sharedPrefsStorage.isApiContext())
        }
        return LatestFilesDao
    }
}
