package app.messaging

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import repository.ConfigRepository

/** The settings manager's sync loop: one sync per request, for as long as its scope lives. */
class SettingsSync(
    private val settingsManager: FirebaseDataService,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val manager = settingsManager as ConfigRepository
        for (request in manager.requests) manager.sync()
    }
}
