/*
 * Routes one untyped callback value to one of four contacts-screen reactions, chosen by the action
 * code fixed at construction. Code 0 takes the new-colleagues page list and code 1 the main
 * contacts page list. Code 2 forwards a contacts event to the event handler, and any other code
 * treats the value as a tracking event. Each branch casts the value to its own type, so a caller
 * must pass the type that matches the code, and every branch reads its views, adapters and view
 * model from the owner fragment.
 */
package app.contacts2

import app.setup.fadeIn
import app.setup.fadeOut
import app.timeline.tracking.TrackingEvent
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.winside.engage.android.R
import kotlinx.coroutines.launch
import handling.ContactsEvent
import paging.PageList
import ui.toLayoutState
import android.view.View

class ContactsHomeLambda(
    private val owner: ContactsFragment, private val action: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (action) {
            0 -> {
                val pageList = p1 as PageList?
                owner.newColleaguesAdapter.value.submitList(pageList)
                // The list is always submitted to the adapter first, but the header container
                // changes only when the fragment sits in HomeActivity and the new-colleagues view
                // exists.
                if (owner.activity is HomeActivity && owner.newColleaguesView != null) {
                    if (pageList!!.isEmpty()) {
                        // An empty list hides the whole new-colleagues container, fading it out
                        // and leaving it GONE.
                        owner.newColleaguesView!!.binding.contactsHomeNewColleaguesContainer.fadeOut(250L, View.GONE)
                    } else {
                        val homeContent = (owner.activity as HomeActivity).binding.homeContent
                        // The title gets the stored item count as text, so a list holding 3 items
                        // puts "3" into the string resource.
                        owner.newColleaguesView!!.binding.contactsHomeNewColleaguesTitle.text =
                            owner.resources.getString(
                                R.string.contact_list_new_colleagues_title,
                                pageList.storage.count().toString()
                            )
                        // The fade-in runs only while this flag is set; otherwise the container
                        // keeps whatever visibility it already has.
                        if(owner.fadeInNewColleagues.get()) {
                            owner.newColleaguesView!!.binding.contactsHomeNewColleaguesContainer.fadeIn(250L)
                        }
                    }
                }
            }
            1 -> {
                val pageList = p1 as PageList?
                // Ordinals: 0 shows the list, 1 the empty view, 2 the loading indicator.
                when (owner.viewModel.loadState.toLayoutState().ordinal) {
                    0 -> {
                        owner.binding.emptyView.visibility = View.GONE
                        owner.binding.contactsList.visibility = View.VISIBLE
                        owner.binding.loadingIndicator.visibility = View.INVISIBLE
                    }
                    1 -> {
                        owner.binding.emptyView.visibility = View.VISIBLE
                        owner.binding.contactsList.visibility = View.GONE
                        owner.binding.loadingIndicator.visibility = View.INVISIBLE
                    }
                    2 -> {
                        owner.binding.emptyView.visibility = View.GONE
                        owner.binding.contactsList.visibility = View.GONE
                        owner.binding.loadingIndicator.visibility = View.VISIBLE
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                // Only a non-empty list reaches the contacts adapter, so a null or empty list
                // leaves the previously shown items in place.
                if (pageList != null && pageList.storage.count() > 0) {
                    owner.contactsAdapter.value.submitList(pageList)
                }
            }
            2 -> {
                val event = p1 as ContactsEvent
                owner.eventHandler.value.handle(event)
            }
            else -> {
                val event = p1 as TrackingEvent
                // Tracking runs in a coroutine launched on the owner, not inline in the callback.
                owner.launch {
                    when (owner.viewModel.mode) {
                        ContactsMode.HOME -> {
                            if (event is TrackingEvent.Impression) {
                                // Only the impression at the position after all new-colleague
                                // items plus one more is tracked; with 4 new colleagues, only
                                // index 5 matches.
                                if (event.index == 0
                                        .plus(owner.newColleaguesAdapter.value.itemCount)
                                        .plus(1)
                                ) {
                                    event.track(owner.viewModel.trackingLabels.homeAlphabeticalContactListFilterLabel(),
                                        null)
                                }
                            }
                        }
                        ContactsMode.CREATE_CHANNEL -> {
                            // In create-channel mode every impression is tracked, whatever its
                            // index; other modes track nothing.
                            if (event is TrackingEvent.Impression) {
                                event.track(owner.viewModel.trackingLabels.createChannelMemberSelectAlphabeticalContactListFilterLabel(),
                                    null)
                            }
                        }
                        else -> Unit
                    }
                }
            }
        }
    }
}
