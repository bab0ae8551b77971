/*
 * Shows one event. onCreate wires the toolbar, the app bar listener and the spinner. It then
 * observes the view model's isLoading and errorMessage through EventDetailsUpdater and starts a
 * fetch that writes into eventDetailsState. The view model comes lazily from this activity's
 * store, so it survives recreation, while the observers are registered again each time.
 * updateReplyButton styles and wires the reply button from the event's status and the full and
 * editable flags. The getters expose pieces of the binding, the image loader and the translations
 * to the helpers that take this activity as host.
 */
package com.quaranix.messenger.android.feature.events

import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.viewModelScope
import app.timeline.tracking.Event
import com.quaranix.messenger.android.io.model.EventStatus
import com.quaranix.winside.engage.android.R
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.quaranix.messenger.android.databinding.ActivityEventDetailsBinding as EventDetailsBinding
import app.event.details.AppBarOffsetListener
import app.event.details.EventDetailsBindFunction
import app.event.details.EventDetailsHost
import app.event.details.EventDetailsUpdater
import app.event.details.EventPagerAdapter
import app.event.details.EventRepository2
import app.event.details.ReplyClickListener
import imagecache.ImageLoader
import app.binding.delegates.activityViewBinding
import app.base.BaseActivity
import app.base.ObserverFunction
import app.setup.ViewExtensions

class EventDetailsActivity :
    BaseActivity(R.layout.activity_event_details, 11),
    EventDetailsHost {

    /**
     * Resolves against this activity's ViewModelStore and default factory, so the model is created
     * on the first read of viewModel and then kept across recreation.
     */
    private val viewModelDelegate = ViewModelLazy(
        EventDetailViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory },
        { defaultViewModelCreationExtras }
    )
    private val bindingDelegate = activityViewBinding(EventDetailsBindFunction)
    val binding: EventDetailsBinding by bindingDelegate
    val viewModel: EventDetailViewModel get() = viewModelDelegate.value

    /**
     * Reading this lateinit field before injection has run throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var viewModelFactory: EventPagerAdapter
    @Inject lateinit var presenter: ImageLoader
    var isReplyEnabled = false






    fun updateReplyButton(
        button: AppCompatButton,
        isEventFull: Boolean,
        isEditable: Boolean,
        event: Event

    ) {

        val context = this
        val buttonColors = ContextCompat.getDrawable(context, R.drawable.bordered_background_reply_button)

        // Only a full or editable event gets status styling in this block; the check below covers
        // the case where neither flag is set.
        if (isEditable|| isEventFull) {

            if (event.status == EventStatus.ATTENDING) {

                button.isEnabled = true

                // The cast holds because the view model's repository is the EventRepository2 it
                // was built with.
                button.text = (viewModel.eventRepository as EventRepository2).getStatusLabel(event.status)

                button.setBackgroundDrawable(buttonColors)

                // Example: an attending event that is editable gets grey text, and one that is
                // only full gets black text.
                if (isEditable) {
                    button.setTextColor(button.resources.getColor(R.color.disabled_button_text))
                } else {
                    button.setTextColor(Color.BLACK)
                }


            } else {
                // When the event is full or editable but the status is not attending, the button
                // is disabled and shows the seats-taken text.
                button.isEnabled = false

                button.text = viewModel.seatsTakenText
                button.setTextColor(button.resources.getColor(R.color.disabled_button_text))
                button.setBackgroundColor(button.resources.getColor(R.color.disabled_button_background))
                button.setBackgroundDrawable(buttonColors)

            }
        }

        // Applies only when neither flag is set and the text differs from the reply label. For
        // example, a button already showing a status gets black text on the bordered background,
        // while a button still showing the reply label keeps its look.
        if (button.text != viewModel.replyLabel&& !isEditable && !isEventFull) {
            button.setTextColor(Color.BLACK)

            button.setBackgroundDrawable(buttonColors)
        }

        // Each call sets a new listener, which replaces the earlier one and carries this call's
        // flags and event.
        button.setOnClickListener(ReplyClickListener(isEventFull, event, isEditable, this, button))
    }



    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        binding.toolbar.apply {
            setNavigationOnClickListener { finish() }
            // The safe call skips tinting when the toolbar has no navigation icon.
            navigationIcon?.setTint(ContextCompat.getColor(this@EventDetailsActivity, R.color.white))
        }

        setSupportActionBar(binding.toolbar)
        binding.appBarLayout.addOnOffsetChangedListener(AppBarOffsetListener(this, 0))
        // The spinner is shown before the observers attach, so it stays up until an updater
        // reacts.
        loadingView.show()
        ViewExtensions.setVisible(binding.eventDetailLayout, true)

        // isLoading turns true when the view model's load fails, and errorMessage receives the
        // loaded event.
        viewModel.isLoading.observe(this@EventDetailsActivity, ObserverFunction(27, EventDetailsUpdater(this, 0)))

        viewModel.errorMessage.observe(this@EventDetailsActivity, ObserverFunction(27, EventDetailsUpdater(this, 1)))

        val model = viewModel
        // Launched on the view model's scope, so this IO fetch continues through rotation and is
        // cancelled with the model. Each onCreate, recreation included, starts another fetch.
        model.viewModelScope.launch(Dispatchers.IO) {

            model.eventDetailsState.value = model.eventRepository.getEventDetails(model.eventIdOrSlug)

        }
        // Recorded on every onCreate, so a recreated activity records the screen again.
        viewModel.mixpanelManager.trackStateChange("Event")
    }

    /** The spinner shown until the event has loaded. */
    val loadingView get() = binding.loadingView

    /** The cover loader, under the name the header's updater uses. */
    val imageLoader: ImageLoader get() = presenter

    /** The tabs' pages, set once the event has loaded. */
    var eventTabAdapter: EventPagerAdapter? = null

    /** Names tab [position]: the info tab, then the event's timeline. */
    fun configureTab(tab: com.google.android.material.tabs.TabLayout.Tab, position: Int) {
        // Example: position 0 gives the info title, and position 1 or any higher position gives
        // the timeline title.
        tab.text = viewModel.getString(if (position == 0) R.string.shared_info else R.string.timeline_title)
    }

    /** The screen's texts (the base's translations), as the tab dispatch reads them. */
    val translator: translations.TranslationsRepository? get() = translationsRepository
}
