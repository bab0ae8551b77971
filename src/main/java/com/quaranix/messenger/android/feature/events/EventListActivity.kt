/*
 * Hosts the Compose event list. onCreate loads events into the view model's eventsState, renders
 * EventListScreen, records the screen and turns each tapped id into navigation to that event.
 * Injected fields supply the URL resolver, the analytics and the image loader that the getters
 * expose.
 */
package com.quaranix.messenger.android.feature.events

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.viewModelScope
import app.compose.EventListScreen
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.core.AnalyticsTracker as AnalyticsHelper
import app.base.BaseActivity
import app.core.BaseUrlResolver
import app.event.details.EventListImageLoaderLambda

class EventListActivity : BaseActivity(0, 12) {
    val viewModel: EventListViewModel get() = viewModelDelegate.value

      private val viewModelDelegate = ViewModelLazy(
        EventListViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory },
        { defaultViewModelCreationExtras })
    @Inject lateinit var viewModelFactory: BaseUrlResolver

    @Inject lateinit var analyticsHelper: AnalyticsHelper



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val model = viewModel
        // Runs on viewModelScope, which uses the main dispatcher by default, and writes the result
        // straight into eventsState, which the screen reads.
        model.viewModelScope.launch {
            model.eventsState.value = model.eventRepository.getEvents()
        }



        setContent {
           EventListScreen(viewModel)
        }

        viewModel.mixpanelManager.trackStateChange("Event List")
        // Observed with this activity as owner: a null id is skipped, and any other id opens its
        // details through Navigator.
        viewModel.openEvent.observe(this) { id -> id?.let { app.navigation.Navigator(this).openEvent(it) } }
    }

    /** The list loads again each time the screen comes back (an answer given on an event's details shows). */
    override fun onResume() {
        super.onResume()
        EventListImageLoaderLambda(this, 0)()
    }

    /** Turns an event's image address into one the app can load. */
    val imageUrlFormatter: BaseUrlResolver get() = viewModelFactory
    /** What reloads the event list. */
    val listPresenter: EventListViewModel get() = viewModel
    /**
     * Like the other injected fields, this one throws if it is read before injection runs.
     */
    @Inject lateinit var imageLoader: imagecache.ImageLoader
}
