package app.messaging

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Fetches the user's global permissions at launch ([permissionsSync]). */
class PermissionCheck(
    private val repository: OnboardRepository,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = permissionsSync(repository)
}
