package app.messaging

import kotlinx.coroutines.CoroutineScope

/**
 * The app's settings manager: [start] asks for the first sync at launch, [refresh] (or [load]) for
 * another one after a sign-in; the sync itself ([SettingsSync]) runs in this scope.
 */
interface FirebaseDataService : CoroutineScope {
    fun start()

    fun refresh()

    fun load() = refresh()
}
