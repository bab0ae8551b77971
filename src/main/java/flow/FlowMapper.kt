package flow

import androidx.datastore.preferences.core.Preferences
import datastore.SharedDataStoreImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

/**
 * One stored session value out of the shared data store's preferences, picked by [kind]: 24 the
 * access token, 25 whether the API context is used, 26 the cookies (a list), 27 the CSRF token,
 * 28 the domain.
 */
class FlowMapper(private val flow: Flow<Preferences>, private val kind: Int) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) = flow.map { prefs ->
        when (kind) {
            24 -> prefs[SharedDataStoreImpl.ACCESS_TOKEN]
            25 -> prefs[SharedDataStoreImpl.IS_API_CONTEXT] ?: false
            26 -> prefs[SharedDataStoreImpl.COOKIES].orEmpty().toList()
            27 -> prefs[SharedDataStoreImpl.CSRF_TOKEN]
            28 -> prefs[SharedDataStoreImpl.DOMAIN] ?: ""
            else -> throw IllegalArgumentException("No stored value $kind")
        }
    }.collect(collector)
}
