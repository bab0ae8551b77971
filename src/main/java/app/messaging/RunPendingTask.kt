/*
 * Suspend callback that ignores its scope and just runs sessionProvider.sync().
 */
package app.messaging

import kotlinx.coroutines.CoroutineScope

class RunPendingTask(
    val sessionProvider: SessionProvider
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        sessionProvider.sync()
    }
}
