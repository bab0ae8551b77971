/*
 * Backs the event details screen. It reads the event id or slug and a passed-in Event from the
 * SavedStateHandle. It loads the event once, at construction, on the IO dispatcher. It exposes
 * results through LiveData and a MutableStateFlow that the activity observes or fills. Translated
 * button labels are fetched once up front, so the activity can set them and compare against them.
 */
package com.quaranix.messenger.android.feature.events

import androidx.annotation.PluralsRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import com.quaranix.winside.engage.android.R
import translations.TranslationsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import app.event.details.EventDetailState
import app.event.details.EventRepository
import app.event.details.EventRepository2
import base.BaseViewModel
import base.FeatureManager
import app.core.AnalyticsTracker
import app.timeline.tracking.Event

class EventDetailViewModel(
    eventRepository: EventRepository2,
    val featureManager: FeatureManager,
    val mixpanelManager: AnalyticsTracker,
    translationsRepository: TranslationsRepository,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel(translationsRepository) {

    /**
     * Same object as the constructor argument, typed as EventRepository. The activity casts it
     * back to EventRepository2 to get status labels, and the cast holds because of this
     * assignment.
     */
    val eventRepository: EventRepository = eventRepository

    val isLoading = MutableLiveData(false)
    /**
     * Every text field starts empty and the one nullable field starts null, until the activity
     * stores the fetched details.
     */
    val eventDetailsState =MutableStateFlow(EventDetailState("", "", "", "", "","", "", "",null,
        "", "", "", "", "", "", "", ""))
    /**
     * An alias of eventDetailsState, not a copy: a write through either name reaches the same
     * collectors.
     */
    val eventDetails = eventDetailsState
    /**
     * When the argument is missing this falls back to an empty string, and that value still goes
     * to both repository loads.
     */
    val eventIdOrSlug: String = savedStateHandle["eventIdOrSlug"] ?: ""

    /** The event the info tab shows, as the event screen passes it in the arguments. */
    val event: Event? = savedStateHandle["event_details"]

    /**
     * Spreads args into the repository's plural lookup: quantity picks the plural form and args
     * fill its placeholders.
     */
    fun getQuantityString(@PluralsRes res: Int, quantity: Int, vararg args: Any): String =
        translationsRepository.getQuantityString(res, quantity, *args)


    /**
     * Carries the Event that the init block loads, not an error; the activity observes it to get
     * the loaded details.
     */
    val errorMessage = MutableLiveData<Event?>()
    val attendees = MutableLiveData<List<Any>>(emptyList())
    val guests = MutableLiveData<List<Any>>(emptyList())

    /**
     * Read once at construction; the activity compares the reply button's current text with
     * replyLabel.
     */
    val replyLabel = translationsRepository.getString(R.string.event_status_reply_label)
    val seatsTakenText = translationsRepository.getString(R.string.event_status_seats_taken)

    /** Loads the event once, off the main thread: a loaded event goes to the screen (errorMessage), a failed load shows the error view (isLoading true). */
    init {
        // Runs on IO, so results go out with postValue rather than a main-thread set.
        viewModelScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            // runCatching turns both a thrown error and a null result into null, so both end in
            // the isLoading branch.
            val loaded = runCatching { eventRepository.loadEventDetails(eventIdOrSlug) }.getOrNull()
            if (loaded != null) errorMessage.postValue(loaded) else isLoading.postValue(true)
        }
    }
}
