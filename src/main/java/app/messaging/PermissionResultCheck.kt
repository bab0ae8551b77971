package app.messaging

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Hands [callback] whether the tenant's usage tracking is on (the analytics licence the server
 * reported, as the feature manager reads it), so the app runs or stops its tracking work.
 */
class PermissionResultCheck(
    private val repository: OnboardRepository,
    private val callback: (Any?) -> Any?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback(repository.featureManager.isTrackingEnabled())
    }
}
