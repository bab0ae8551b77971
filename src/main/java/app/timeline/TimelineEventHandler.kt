/*
 * Acts as one function object whose index picks which observed value it handles for the timeline
 * screen: an event slug to open, the toolbar title, the paged item list, the refresh flag,
 * WebSocket events, an online flag, the new-item count, or a message to show. Every branch casts
 * the incoming value to one expected type, so wiring an index to the wrong source throws
 * ClassCastException. All branches read and write the fragment's view model, binding and adapter.
 * Because it sets LiveData values directly, the handler has to run on the main thread.
 */
package app.timeline

import app.prefs.shared.TimelineUiListItem
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.viewModelScope
import app.timeline.tracking.TimelineItem
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse
import app.community.ui.showMessage
import app.instrument.isScrolledToTop
import kotlinx.coroutines.launch
import app.feed.types.WebSocketEvent
import app.setup.hideView
import app.setup.showView
import app.callbacks2.TabSelection
import app.contacts2.IndexedClickListener
import yf.headerState
import androidx.paging.PagedList

class TimelineEventHandler(
    val fragment: TimelineFragment,
    val index: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (index) {
            0 -> {
                // A null value throws here. An empty slug shows an error instead of opening a URL,
                // and the slug's observers are removed in both cases.
                val eventSlug = value as String
                if (eventSlug.length > 0) {
                    fragment.urlHandler.openUrl(
                        "https://${fragment.viewModel.sessionStore.host()}/events/$eventSlug",
                        feedType = fragment.viewModel.feedType
                    )
                } else {
                    fragment.showError()
                }
                fragment.viewModel.eventResult.removeObservers(fragment)
            }
            1 -> {
                val title = value as String?
                if (fragment.activity is HomeActivity) {
                    val activity = fragment.activity as HomeActivity
                    // Only a HomeActivity host shows the title; a null title clears both the
                    // toolbar text and its accessibility description.
                    activity.toolbarBinding.toolbarTitle.text = title
                    activity.toolbarBinding.toolbarTitle.contentDescription = title
                }
            }
            2 -> {
                val items = value as PagedList<TimelineUiListItem>?
                var scrollAfterUpdate = false
                // A null list leaves visibility, the adapter and the refreshing and scrollToTop
                // flags untouched.
                if (items != null) {
                    when (headerState(fragment.viewModel.timelineItems).ordinal) {
                        0 -> {
                            // getBoolean defaults to false and missing arguments give null, so
                            // only an explicit true hides the header and shows the list; otherwise
                            // the header replaces the list.
                            val createPermission = fragment.arguments?.getBoolean("createTimelineItemPermission")
                            fragment.binding.header.root.visibility =
                                if (createPermission == true) View.GONE else View.VISIBLE
                            fragment.binding.timelineFragmentRecyclerView.visibility =
                                if (createPermission == true) View.VISIBLE else View.GONE
                        }
                        1 -> {
                            val createPermission = fragment.arguments?.getBoolean("createTimelineItemPermission")
                            fragment.binding.header.root.visibility =
                                if (createPermission == true) View.GONE else View.VISIBLE
                            fragment.binding.timelineFragmentRecyclerView.visibility =
                                if (createPermission == true) View.VISIBLE else View.GONE
                        }
                        // In this state the list is shown whatever the permission argument says.
                        2 -> {
                            fragment.binding.header.root.visibility = View.GONE
                            fragment.binding.timelineFragmentRecyclerView.visibility = View.VISIBLE
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                    val recyclerView = fragment.binding.timelineFragmentRecyclerView
                    // Position is read before submitList, since the new list can move the scroll.
                    // A later smooth scroll needs the list to have been off the top with items and
                    // scrollToTop to be set.
                    val atTop = recyclerView.isScrolledToTop()
                    if (!atTop && fragment.adapter.itemCount > 0) {
                        scrollAfterUpdate = true
                    }
                    fragment.adapter.submitList(items)
                    // The attached flag makes the delayed RefreshRunnable post only once, on the
                    // first non-empty list, 300 ms later on the main looper.
                    if (items.size > 0 && !fragment.attached) {
                        fragment.attached = true
                        Handler(Looper.getMainLooper()).postDelayed(RefreshRunnable(fragment, 1), 300L)
                    }
                    if (scrollAfterUpdate && fragment.viewModel.scrollToTop.value == true) {
                        fragment.binding.timelineFragmentRecyclerView.smoothScrollToPosition(0)
                    }
                    // Both flags are cleared after every non-null list, so a scrollToTop request
                    // applies only to the next update.
                    fragment.viewModel.refreshing.value = false
                    fragment.viewModel.scrollToTop.value = false
                }
            }
            3 -> {
                // A null value throws here; the flag drives the swipe-to-refresh spinner directly.
                val refreshing = value as Boolean
                fragment.binding.swipeRefresh.isRefreshing = refreshing
            }
            4 -> {
                val event = value as WebSocketEvent?
                if (event is WebSocketResponse.TimelineLikeWebSocketResponse.LikeResponse) {
                    val content = event.content
                    if (content != null) {
                        val model = fragment.viewModel
                        val itemId = content.target.id
                        val senderId = content.sender.id
                        val count = content.count
                        val created = content.created
                        val senderReaction = content.senderReaction
                        val allReactionsByCount = content.allReactionsByCount
                        // Each reaction update copies the payload fields into a coroutine launched
                        // on the view model; an event with null content is ignored.
                        model.launch(
                            block = TimelineItemLikeCoroutine(
                                model, itemId, senderId, created, senderReaction, count, allReactionsByCount
                            )
                        )
                    }
                } else if (event is WebSocketResponse.TimelineLikeWebSocketResponse.ItemCreated) {
                    val content = event.content
                    if (content != null) {
                        // The new-item counter treats null as 0, so a null value becomes 1 and 2
                        // becomes 3.
                        val newItemCount = fragment.viewModel.newItemCount
                        val currentCount = fragment.viewModel.newItemCount.value
                        newItemCount.value = if (currentCount != null) 1 + currentCount else 1
                        val model = fragment.viewModel
                        // The inserted row is a default TimelineItem with only the event's id and
                        // token copied in.
                        val listItem = TimelineUiListItem(
                            TimelineItem().copy(id = content.id, token = content.token),
                            null
                        )
                        model.viewModelScope.launch(block = TimelineItemInsertionCoroutine(model, listItem))
                    }
                } else if (event is WebSocketResponse.TimelineLikeWebSocketResponse.ItemShared) {
                    // A shared item only bumps the counter and inserts nothing.
                    val newItemCount = fragment.viewModel.newItemCount
                    val currentCount = fragment.viewModel.newItemCount.value
                    newItemCount.value = if (currentCount != null) 1 + currentCount else 1
                } else if (event is WebSocketResponse.TimelineLikeWebSocketResponse.ItemReportedResponse) {
                    val itemId = event.content
                    if (itemId != null) {
                        val model = fragment.viewModel
                        model.launch(block = TimelineItemReportCoroutine(model, itemId))
                    }
                } else if (event is WebSocketResponse.TimelineLikeWebSocketResponse.UpdatedResponse) {
                    val content = event.content
                    if (content != null) {
                        val model = fragment.viewModel
                        val itemId = content.id
                        val timelineData = content.data
                        model.launch(block = TimelineItemUpdateCoroutine(model, itemId, timelineData))
                    }
                } else if (event is WebSocketResponse.TimelineLikeWebSocketResponse.ItemDeletedResponse) {
                    val timelineItemId = event.content
                    if (timelineItemId != null) {
                        val model = fragment.viewModel
                        model.launch(block = TimelineItemDeletionCoroutine(model, timelineItemId))
                        // The counter drops by one but never below 0: 3 becomes 2, while 0 or null
                        // is left unchanged.
                        val currentCount = fragment.viewModel.newItemCount.value ?: 0
                        if (currentCount > 0) {
                            fragment.viewModel.newItemCount.value = currentCount - 1
                        }
                    }
                } else {
                    // Other event types, including null, are only logged.
                    timber.log.Timber.d("webSocketEvents: Unexpected WebSocket event")
                }
            }
            5 -> {
                val active = value as Boolean
                // Only a true value while online switches the view model offline; false, or an
                // offline state, does nothing.
                if (active && fragment.viewModel.isOnline()) {
                    fragment.viewModel.setOnline(false)
                }
            }
            6 -> {
                val count = value as Int?
                var showBadge = false
                // The && short-circuits, so a null count throws only while online; offline, the
                // badge is hidden without reading the count.
                if (fragment.viewModel.isOnline() && count!! > 0) {
                    showBadge = true
                }
                // The same flag drives the Timeline tab badge, only on a HomeActivity host, and
                // the FAB.
                if (fragment.activity is HomeActivity) {
                    (fragment.activity as HomeActivity).setTabBadgeVisible(TabSelection.TIMELINE, showBadge)
                }
                val fab = fragment.binding.fab
                if (showBadge) {
                    fab.showView()
                } else {
                    fab.hideView(visibility = View.GONE)
                }
                // The FAB's click listener is replaced on every count update, whatever its
                // visibility.
                fab.setOnClickListener(IndexedClickListener(9, fragment, fab))
            }
            7 -> {
                // A null message throws at the !! assertion.
                val message = value as String?
                fragment.showMessage(message!!)
            }
            else -> {
                // Any other index also shows the value as a message, with the same null rule.
                val message = value as String?
                fragment.showMessage(message!!)
            }
        }
    }
}
