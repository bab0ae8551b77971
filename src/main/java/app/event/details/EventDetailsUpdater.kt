/*
 * Applies a delivered value to the event details screen, and kind decides what that value is. With
 * kind 0 it is a Boolean: the loading view is hidden and the detail layout shown, and when the
 * value is true the header content gives way to an error view with a retry button, the toolbar
 * takes its collapsed look and the reply button is hidden. With any other kind it is an Event: the
 * cover, date, time and title are filled in, and the pager gets a fresh tab adapter while staying
 * on the current tab. A new tab mediator is then linked, and the reply button's visibility, label
 * and behaviour are set. The mediator is kept between calls so the previous one can be detached
 * first.
 */
package app.event.details

import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.core.DateFormatHolder
import app.setup.setGone
import app.setup.setVisible
import app.timeline.tracking.Event
import com.quaranix.messenger.android.feature.events.EventDetailsActivity
import com.quaranix.winside.engage.android.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.util.Locale

class EventDetailsUpdater(private val activity: EventDetailsActivity, private val kind: Int) : Function1<Any?, Unit> {

    /**
     * This is the mediator from the last Event applied, kept so the next call can detach it before
     * linking the tab layout to the new adapter.
     */
    private var tabMediator: TabLayoutMediator? = null

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // A hard cast, so a null or non-Boolean value throws. When it is false, only the
                // loading view is hidden and the detail layout shown.
                val loading = value as Boolean
                activity.binding.apply {
                    activity.loadingView.hide()
                    eventDetailLayout.setVisible(true)
                    if (loading) {
                        eventSubCollapsingToolbarContent.setGone(true)
                        eventErrorViewContainer.setVisible(true)
                        activity.binding.toolbar.apply {
                            navigationIcon?.setTint(ContextCompat.getColor(activity, R.color.action_color))
                        }
                        activity.onCollapsedState()
                        activity.binding.errorRetryButton.setOnClickListener(EventDetailsClickListener(activity, 1))
                        replyButton.setVisible(false)
                    }
                }
            }
            else -> {
                // A null event skips the block below. The reply button lines after it use event!!,
                // so a null value ends in a NullPointerException there.
                val event = value as Event?
                val activity = this.activity

                activity.binding.apply {
                    eventDetailLayout.setVisible(true)
                    activity.loadingView.hide()

                    if (event != null) {
                        coverImage.visibility = View.VISIBLE
                        coverPlaceholder.visibility = View.INVISIBLE
                        coverContainer.visibility = View.VISIBLE

                        // The cover image loads only when the event has image URLs with a cover.
                        // The cover views above are made visible either way.
                        event.imageUrls?.cover?.let { imageUrl ->
                            activity.let { imageLoader ->
                                imageLoader.imageLoader.load(imageUrl, "XL").apply {
                                    into(coverImage)
                                }
                            }
                        }

                        dateText.text = DateFormatHolder.formatDate(event.startDate, Locale.getDefault())
                        // An all-day event shows no time, as its info tab and its feed row do.
                        timeText.text = if (event.allDay) "" else DateFormatHolder.formatTime(event.startDate, Locale.getDefault())

                        collapsingToolbar.apply {
                            title = event.title
                            // The same bold font is set for both the collapsed and expanded title.
                            val boldTypeface = ResourcesCompat.getFont(this.context, R.font.bold)
                            setCollapsedTitleTypeface(boldTypeface)
                            setExpandedTitleTypeface(boldTypeface)
                        }

                        val viewModel = activity.viewModel

                        val currentUser = event.participationPermission

                        // Posting to the timeline needs both the feature-wide CREATE_TIMELINE_ITEM
                        // permission and the event's participation permission granting timeline
                        // access. A null participation permission gives false.
                        val canCreateTimelineItem = viewModel.featureManager.features.permissions().contains("CREATE_TIMELINE_ITEM") && currentUser != null && currentUser.accessTimeline
                        val tabAdapter = EventPagerAdapter(activity, event, canCreateTimelineItem)
                        activity.eventTabAdapter = tabAdapter
                        // An answer loads the event again: the tab the user is on stays shown.
                        val shownTab = eventViewPager.currentItem
                        eventViewPager.apply {
                            adapter = tabAdapter
                            setCurrentItem(shownTab, false)
                            // Swiping is turned off, so pages change only through the tabs. A
                            // limit of 2 keeps up to two pages on each side of the current one
                            // alive.
                            isUserInputEnabled = false
                            offscreenPageLimit = 2
                        }

                        // The old mediator is detached before a new one is attached, so two
                        // mediators never drive the same tab layout and pager. On the first call
                        // tabMediator is null and nothing is detached.
                        tabMediator?.detach()
                        tabMediator = TabLayoutMediator(activity.binding.eventTabLayout, activity.binding.eventViewPager) { tab, position ->
                            activity.configureTab(tab, position)
                        }.also { it.attach() }

                        eventTabLayout.apply {
                            setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.action_color))
                            tabGravity = TabLayout.GRAVITY_FILL
                            isSmoothScrollingEnabled = false
                        }
                    }

                    replyButton.apply {
                        visibility = if (event!!.isReplyHidden()) View.GONE else View.VISIBLE
                        // The label comes from the repository cast to EventRepository2, which
                        // throws ClassCastException for any other repository type.
                        text = (activity.viewModel.eventRepository as EventRepository2).getStatusLabel(event.status)
                    }

                    val isBlocked = event!!.isBlocked()
                    val requiresAttending = event.requiresAttending()
                    // The activity finishes setting up the button from the blocked and
                    // requires-attending flags, after the visibility and label set above.
                    activity.updateReplyButton(replyButton, isBlocked, requiresAttending, event)
                }
            }
        }
    }
}
