package services

import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import ig.TokenRepository

/**
 * The token repository the dashboard and the feeds tab hold (their survey loaders cast it to this
 * class), built by the singleton component over the API interface and the prefs.
 */
class SurveyLinkServiceImpl(
    val api: CoyoApiInterface,
    val sharedPrefsStorage: SharedPrefsStorage
) : TokenRepository() {

    /** The user's survey dashboard token; a failed call or an answer without one is an [java.io.IOException]. */
    suspend fun fetchToken(): String {
        val response = api.getSurveyToken()
        // A body the converter failed to read comes back as Unit, which holds no token either.
        val body: Any? = response.takeIf { it.isSuccessful }?.body()
        return (body as? Map<*, *>)?.get("token") as? String
            ?: throw java.io.IOException("No survey token (HTTP ${response.code()})")
    }

    /** [fetchToken], as the dashboard's survey link asks for it. */
    suspend fun getSurveyToken(): String = fetchToken()
}
