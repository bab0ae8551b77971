package app.messaging

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * Brings the local channels and contacts in step with the server; [sync] starts a run, [refresh] brings the
 * local store up to date first (nothing to do for a provider without one). Its runs go on its own scope.
 */
interface SessionProvider : CoroutineScope {
    fun sync()

    fun refresh() {}

    override val coroutineContext: CoroutineContext get() = Dispatchers.Default

    // --- HOME
    /** True while a sync runs (a provider without runs never syncs). */
    val isSyncing: androidx.lifecycle.LiveData<Boolean> get() = androidx.lifecycle.MutableLiveData(false)
}
