package com.quaranix.messenger.android.feature.events

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.viewModelScope
import d.ViewModelFactoryFunction
import app.compose.EventListScreen
import javax.inject.Inject
import kotlinx.coroutines.launch
import ra.AnalyticsHelper
import app.base.BaseActivity
import app.core.BaseUrlResolver
import app.timeline.item.ExtrasProducer

class EventListActivity : BaseActivity(0, 12) {
    val viewModel: EventListViewModel get() = viewModelDelegate.value

      private val viewModelDelegate = ViewModelLazy(
        EventListViewModel::class,
        ViewModelFactoryFunction(this, 27),
        ViewModelFactoryFunction(this, 26),
        ExtrasProducer(this, 11))
    @Inject lateinit var viewModelFactory: BaseUrlResolver

    @Inject lateinit var analyticsHelper: AnalyticsHelper



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val model = viewModel
        // The initial load runs in viewModelScope. The refresh below uses the ViewModel's own
        // scope, so both start together and finish in no fixed order.
        model.viewModelScope.launch {
            model.eventsState.value = model.eventRepository.getEvents()
        }

        model.launch {
            model.eventRepository.refreshEvents()
        }


        setContent {
           EventListScreen(viewModel)
        }

        // Tracked on every onCreate, including recreation.
        viewModel.mixpanelManager.trackStateChange("Event List")
    }

}
