/*
 * Holds the event list state and serves as its own coroutine scope, built from an injected context
 * plus a Job that this instance owns. The activity writes fetched events into eventsState, taps go
 * out through openEvent, and reload refreshes through the repository on this scope. onCleared
 * cancels the Job.
 */
package com.quaranix.messenger.android.feature.events

import androidx.lifecycle.ViewModel
import translations.TranslationsRepository
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.event.details.EventListState
import app.event.details.EventRepository
import app.event.details.EventRepository2
import app.core.AnalyticsTracker
import kotlin.coroutines.CoroutineContext

class   EventListViewModel(
    private val coroutineCtx: CoroutineContext,
    eventRepository: EventRepository2,
    val mixpanelManager: AnalyticsTracker,
    private val translationsRepository: TranslationsRepository

) : ViewModel(),CoroutineScope {

    val eventRepository: EventRepository = eventRepository

    private val job: CompletableJob = Job()
    override val coroutineContext: CoroutineContext
        get() = coroutineCtx.plus(job)
    val eventsState = MutableStateFlow(EventListState(""
        , "", "","",
        "","","","",
        "","","","",
        "","",))
    val events = eventsState

    /** The id of the event the user tapped, delivered once to the screen, which opens its details. */
    val openEvent = app.core.SingleEventLiveData<String>()

    fun onEventClicked(eventId: String) {
        openEvent.value = eventId
    }

    /** Loads the events not yet over again, on this model's own scope. */
    fun reload() {
        // The job is cancelled in onCleared and never replaced, so a reload started after that
        // never runs its body.
        launch { eventRepository.refreshEvents() }
    }

    override fun onCleared() {
        // Cancelling the job stops every reload still running on this scope.
        job.cancel()
        super.onCleared()
    }
}
