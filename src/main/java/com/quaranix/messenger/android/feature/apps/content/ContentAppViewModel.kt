/*
 * Loads a content app's widget page for a sender and publishes the results through LiveData. The
 * IDs come from saved state. Coroutines started on this scope run on the injected context plus a
 * job that onCleared cancels, which stops any load launched here. A loading flag brackets each
 * load.
 */
package com.quaranix.messenger.android.feature.apps.content

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import base.BaseViewModel
import kotlin.coroutines.CoroutineContext
import app.prefs.shared.SharedPrefsStorage
import repository.AppsRepository
import translations.TranslationsRepository
import ig.WidgetRepository

class ContentAppViewModel(
    private val widgetRepository: WidgetRepository,
    translationsRepository: TranslationsRepository,
    private val sharedPrefsStorage: SharedPrefsStorage,
    private val appsRepository: AppsRepository,
    private val coroutineCtx: CoroutineContext,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(translationsRepository), kotlinx.coroutines.CoroutineScope {

    val contentAppId: String? = savedStateHandle["contentAppId"]
    val senderId: String? = savedStateHandle["senderId"]
    val senderType: String? = savedStateHandle["senderType"]

    /**
     * This is the parent of every coroutine launched on this scope, so cancelling it in onCleared
     * stops all of them.
     */
    private val job = kotlinx.coroutines.Job()
    val loading = MutableLiveData(false)
    val content = MutableLiveData<Any>()
    val widgetsMediator = MediatorLiveData<Any>()
    val appsMediator = MediatorLiveData<Any>()

    override val coroutineContext: CoroutineContext
        get() = coroutineCtx + job

    override fun onCleared() {
        job.cancel()
        super.onCleared()
    }

    /** Loads the content app's page of widgets into [content]; [loading] is true meanwhile. */
    suspend fun loadContent(forceReload: Boolean) {
        // Without a contentAppId, nothing loads and loading stays unchanged.
        val id = contentAppId ?: return
        loading.postValue(true)
        // collect suspends until the repository flow completes, and every emission is posted to
        // content. If the flow throws or is cancelled, the next line does not run and loading
        // stays true.
        widgetRepository.loadLandingPage(id, "app-content", "app-content", forceReload).collect { content.postValue(it) }
        // Runs only after the flow completes normally.
        loading.postValue(false)
    }
}
