package com.quaranix.messenger.android.feature.apps

import kotlin.coroutines.CoroutineContext
import yf.PageRepository

class AllAppsViewModel(
    private val coroutineCtx: CoroutineContext,
    val pageRepository: PageRepository,
    savedStateHandle: androidx.lifecycle.SavedStateHandle
) : androidx.lifecycle.ViewModel(), kotlinx.coroutines.CoroutineScope {

    /**
     * A missing argument becomes an empty string rather than null.
     */
    val senderId: String = savedStateHandle.get<String>("senderId") ?: ""
    /** The all-apps app the list is opened for (its tab's app): the server lists its sender's apps by it. */
    val appId: String? = savedStateHandle.get<String>("appId")
    var job = kotlinx.coroutines.Job()
    val pageState = androidx.lifecycle.MutableLiveData<List<com.quaranix.messenger.android.io.model.receive.AppResponse>>()

    override val coroutineContext: kotlin.coroutines.CoroutineContext
        get() = coroutineCtx + job

    /**
     * Cancelling stops every coroutine in this scope; a fresh job replaces it because launches
     * under a cancelled job are cancelled at once.
     */
    override fun onCleared() {
        job.cancel()
        job = kotlinx.coroutines.Job()
    }
}
