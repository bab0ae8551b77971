package datastore

import kotlinx.coroutines.flow.Flow

/** The session values shared with the cross-platform code (the Ktor client reads them from here). */
interface SharedDataStore {

    /** The group new timeline posts go to when the caller names none. */
    val activeGroupRefId: Flow<String>

    suspend fun saveSession(
        domain: String,
        accessToken: String?,
        csrfToken: String?,
        cookies: List<String>,
        userId: String,
        isApiContext: Boolean,
    )

    /** Whether the session uses the API context (tokens) rather than the web one (cookies). */
    suspend fun saveAuthMode(isApiContext: Boolean)

    /** The domain chosen at sign-in, where the password is changed too. */
    suspend fun sendPasswordChange(domain: String)

    /** Forgets the session, as at sign-out. */
    suspend fun clear()
}
