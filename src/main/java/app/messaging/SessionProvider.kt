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

    /** The state of the runs: a failed run posts [app.contacts2.UiState.Error]; a provider that reports none never posts. */
    val syncState: androidx.lifecycle.LiveData<app.contacts2.UiState<*>> get() = NO_STATE

    /** True while a sync runs (a provider without runs never syncs). */
    val isSyncing: androidx.lifecycle.LiveData<Boolean> get() = androidx.lifecycle.MutableLiveData(false)

    companion object {
        private val NO_STATE: androidx.lifecycle.LiveData<app.contacts2.UiState<*>> = androidx.lifecycle.MutableLiveData()
    }
}
