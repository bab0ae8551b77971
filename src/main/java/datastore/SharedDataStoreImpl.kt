/*
 * Stores the shared session in a preferences DataStore under the fixed keys of the companion
 * object. saveSession writes every session key in one edit, while saveAuthMode and
 * sendPasswordChange each rewrite a single key. clear drops them all, and activeGroupRefId is read
 * back as a flow.
 */
package datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** [SharedDataStore] on a preferences DataStore. */
class SharedDataStoreImpl(val dataStore: DataStore<Preferences>) : SharedDataStore {

    /**
     * The map runs on every new preferences snapshot, so the flow emits again whenever any key
     * changes, even if the group did not. It yields an empty string until a group is saved.
     */
    override val activeGroupRefId: Flow<String> = dataStore.data.map { it[ACTIVE_GROUP_REF_ID] ?: "" }

    override suspend fun saveSession(
        domain: String,
        accessToken: String?,
        csrfToken: String?,
        cookies: List<String>,
        userId: String,
        isApiContext: Boolean,
    ) {
        // A single edit writes all six keys in one transaction, so readers never see the new
        // domain with the old tokens.
        dataStore.edit { prefs ->
            prefs[DOMAIN] = domain
            // A null token removes the key rather than keeping the previous session's value.
            if (accessToken != null) prefs[ACCESS_TOKEN] = accessToken else prefs.remove(ACCESS_TOKEN)
            if (csrfToken != null) prefs[CSRF_TOKEN] = csrfToken else prefs.remove(CSRF_TOKEN)
            // Stored as a string set, so duplicate cookies collapse into one and their order is
            // not kept.
            prefs[COOKIES] = cookies.toSet()
            prefs[USER_ID] = userId
            prefs[IS_API_CONTEXT] = isApiContext
        }
    }

    override suspend fun saveAuthMode(isApiContext: Boolean) {
        // Changes only the auth mode, and leaves tokens and cookies as they are.
        dataStore.edit { it[IS_API_CONTEXT] = isApiContext }
    }

    override suspend fun sendPasswordChange(domain: String) {
        // Writes only the domain key; the session's other values stay.
        dataStore.edit { it[DOMAIN] = domain }
    }

    override suspend fun clear() {
        // Removes every key, the active group included, so activeGroupRefId then emits an empty
        // string.
        dataStore.edit { it.clear() }
    }

    /**
     * These strings are the names the values are stored under; renaming one leaves the data
     * already saved under the old name unread.
     */
    companion object {
        val DOMAIN = stringPreferencesKey("domain")
        val ACCESS_TOKEN = stringPreferencesKey("access_token")
        val CSRF_TOKEN = stringPreferencesKey("csrf_token")
        val COOKIES = stringSetPreferencesKey("cookies")
        val USER_ID = stringPreferencesKey("user_id")
        val IS_API_CONTEXT = booleanPreferencesKey("is_api_context")
        val ACTIVE_GROUP_REF_ID = stringPreferencesKey("active_group_ref_id")
    }
}
