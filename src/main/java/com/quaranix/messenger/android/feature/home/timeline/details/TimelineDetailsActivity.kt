/*
 * Shows one timeline item in full, with its comments in a bottom sheet underneath. onCreate wires
 * the toolbar, the social bar's listeners and the view model's observers, then asks the view model
 * for its initial state. Each details value that arrives goes through bindDetails, which sizes the
 * sheet, sets up the social bar, swaps in a details fragment that suits the item's type and starts
 * loading social data. Linked community, page and event items are loaded separately and end up in
 * bindDetails too. Deletion, close requests and, once observed, load errors all finish the
 * activity.
 */
package com.quaranix.messenger.android.feature.home.timeline.details

import app.prefs.shared.TimelineUiListItem
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.fragment.app.commit
import app.timeline.tracking.CommentCounts
import app.timeline.tracking.ItemDetails
import app.timeline.tracking.TimelineItem
import com.quaranix.messenger.android.feature.home.news.CommentsFragment
import com.quaranix.messenger.android.io.model.receive.TimelineItemType
import com.quaranix.winside.engage.android.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.news.LikeCountChangeHandler
import java.util.Calendar
import databinding.ActivityTimelineDetailsBinding
import com.quaranix.messenger.android.databinding.ViewDetailScreenToolbarBinding
import app.timeline.PermissionsCallback
import app.timeline.TimelineItemClickCallback
import app.timeline.details.EventDetailsFragment
import app.timeline.details.OnClickDetailsTimelineItemListener
import app.timeline.details.SharedPostDetailsFragment
import app.timeline.details.SharedWikiDetailsFragment
import app.timeline.details.SocialActionListener
import app.timeline.details.StoryPostDetailsFragment
import app.timeline.details.TimelineClickListener
import app.timeline.details.TimelineDetailsFragment
import app.timeline.details.TimelineItemFragment
import app.timeline.details.TimelineItemWithMentions
import app.timeline.details.timelineItemLoader
import androidx.lifecycle.switchMap
import app.binding.delegates.activityViewBinding
import app.filedetails.BottomSheetStateListener
import app.base.BaseActivity
import app.core.dpToPx
import app.wiki.ui.DispatchingAction
import app.attachments.UrlOpener
import app.contacts2.ClickDispatcher

/**
 * Fragments and helper listeners call back into this activity through the implemented interfaces,
 * and they reach shared state through the public members near the end of the class.
 */
class TimelineDetailsActivity : BaseActivity(R.layout.activity_timeline_details, 23),
    UrlOpener,
    TimelineItemClickCallback,
    OnClickDetailsTimelineItemListener,
    PermissionsCallback {

    private val viewModel by viewModels<TimelineDetailsViewModel>()
    private val binding by activityViewBinding(app.timeline.details.TimelineDetailsBinder)
    private val toolbarBinding by activityViewBinding(ViewDetailScreenToolbarBinding::bind)
    /**
     * Null until the first bindDetails call with a non-null item. A later call whose item is null
     * leaves the previous value in place.
     */
    var currentDetails: ItemDetails? = null

    /**
     * Once the base class has set up the comments fragment, a close request from it ends the whole
     * screen. The cast is not nullable, so a missing comments fragment throws here.
     */
    override fun setupCommentsFragment() {
        super.setupCommentsFragment()
        val fragment = supportFragmentManager.findFragmentById(R.id.commentsFragment) as CommentsFragment
        fragment.onCloseRequested = { finish() }
    }

    /**
     * A details value without a timeline item is ignored entirely. Every other call replaces the
     * details fragment and reloads social data, so binding the same item twice rebuilds its view.
     */
    fun bindDetails(details: TimelineItemWithMentions) {
        val itemDetails = details.timelineItem ?: return
        currentDetails = itemDetails

        val supportFragmentManager = supportFragmentManager
        val timelineItem = itemDetails.item
        viewModel.listenToItemTopic(timelineItem.commentSubscriptionToken)
        // While an action is in progress, this block is skipped, so the sheet size and the social
        // buttons keep their earlier state. The fragment swap and the social load below still run.
        if (viewModel.isActionInProgress.value != true) {
            val hasComments = timelineItem.permissions?.comment == true
            val liked = timelineItem.permissions?.like == true
            val bookmarked = timelineItem.locked == true
            val hideComments = timelineItem.commentsHidden == true
            val likeCount = timelineItem.likeCount?.count ?: 0
            val commentCount = timelineItem.commentCount ?: 0
            // Example for the height below: comments allowed and not locked gives MATCH_PARENT. No
            // comments, but a like permission or the bookmark flag, gives 88dp. Locked gives 0 in
            // every case.
            val bottomSheet = binding.fragmentContainer
            // Full height when comments are allowed, collapsed to nothing when no social action is possible
            bottomSheet.layoutParams.height =
                if (hasComments && !bookmarked) ViewGroup.LayoutParams.MATCH_PARENT
                else if ((!hasComments && !liked && !featureFlags.canBookmark()) || bookmarked) 0
                else dpToPx(88)
            bottomSheet.isVisible = !hideComments
            // Unlike the later lookups, this one tolerates a missing comments fragment and then
            // skips the social setup.
            val commentsFragment =
                supportFragmentManager.findFragmentById(R.id.commentsFragment) as CommentsFragment?
            if (commentsFragment != null) {
                commentsFragment.bindTimelineItem(timelineItem)
                commentsFragment.binding.socialComponents.apply {
                    binding.shareAsPost.isVisible = bookmarked
                    binding.bookmarkPost.isVisible =
                        !bookmarked && commentsFragment.socialFeatureFlags.canBookmark()
                    binding.pinUnpinPost.isVisible =
                        !bookmarked && commentsFragment.socialFeatureFlags.canPin()
                    binding.pinUnpinPost.setImageResource(
                        if (timelineItem.bookmarked) R.drawable.ic_bookmark_filled
                        else R.drawable.ic_bookmark_outlined
                    )
                    // Runs with the social bar as receiver. Counts missing from the item reach it
                    // as 0.
                    updateCounts(likeCount, commentCount, bottomSheet)
                }
            }
        }
        // POST and PRAISE follow the same rule: a shared item gets the shared-post view, and an
        // unshared one gets the plain item view. Any type not listed here also falls back to the
        // shared-post view.
        val detailsFragment = when (timelineItem.type) {
            TimelineItemType.COMMUNITY, TimelineItemType.PAGE -> TimelineDetailsFragment()
            TimelineItemType.EVENT -> EventDetailsFragment()
            TimelineItemType.POST -> when (timelineItem.sharedItem) {
                null -> TimelineItemFragment()
                else -> SharedPostDetailsFragment()
            }
            TimelineItemType.PRAISE -> when (timelineItem.sharedItem) {
                null -> TimelineItemFragment()
                else -> SharedPostDetailsFragment()
            }
            TimelineItemType.WIKI -> SharedWikiDetailsFragment()
            TimelineItemType.STORY_POST -> StoryPostDetailsFragment()
            else -> SharedPostDetailsFragment()
        }
        // The details fragment's own model loads the item by its id.
        detailsFragment.arguments = android.os.Bundle().apply { putString("timelineItemId", timelineItem.id) }
        // Replace, rather than add, keeps exactly one details fragment in the container across
        // repeated binds.
        supportFragmentManager.commit {
            replace(R.id.detailsFragmentContainer, detailsFragment)
        }
        // Sharing is turned off for comms posts even when the block above just configured the bar.
        if (viewModel.hasCommsPost) {
            val fragment = supportFragmentManager.findFragmentById(R.id.commentsFragment) as CommentsFragment
            fragment.binding.socialComponents.setShareAllowed(false)
        }
        // With an action in progress, the whole social bar is hidden rather than left partly
        // configured.
        if (viewModel.isActionInProgress.value == true) {
            val fragment = supportFragmentManager.findFragmentById(R.id.commentsFragment) as CommentsFragment
            fragment.binding.socialComponents.visibility = View.GONE
        }
        viewModel.loadSocialData(timelineItem)
        // Reads currentDetails, set at the top of this call, so the bar reflects these details. A
        // missing like count stays null, and a missing comment count becomes 0. Once the comments
        // have a count of their own (a comment written here), the bar keeps it.
        val fragment = supportFragmentManager.findFragmentById(R.id.commentsFragment) as CommentsFragment
        fragment.binding.socialComponents.setupSocialComponents(
            currentDetails?.flags?.liked == true,
            currentDetails?.flags?.shared == true,
            currentDetails?.timelineItem?.likeCount,
            fragment.viewModel.commentCount.value ?: currentDetails?.timelineItem?.commentCount ?: 0,
            fragment.binding,
            fragment.socialViewModel.shareTargets(),
            DispatchingAction(21, fragment, this)
        )
    }

    /**
     * For each supported type, an observer that forwards to bindDetails is registered first, and
     * only then is the load requested by the id taken from the item's data. If any link in that id
     * chain is null, no load starts, but the observer stays registered. Calling this again adds
     * another observer. Types other than community, page and event do nothing.
     */
    fun loadLinkedItem(timelineItem: TimelineItem) {
        try {
            when (timelineItem.type) {
                TimelineItemType.COMMUNITY -> {
                    viewModel.communityDetails.observe(this, {
                        if (it == null) return@observe
                        bindDetails(it)
                    })
                    timelineItem.data?.let {
                        it.community
                            ?.target
                            ?.params
                            ?.id
                            ?.let { viewModel.loadTimelineItem(it, TimelineItemType.COMMUNITY) }
                    }
                }
                TimelineItemType.PAGE -> {
                    viewModel.pageDetails.observe(this, {
                        if (it == null) return@observe
                        bindDetails(it)
                    })
                    timelineItem.data?.let {
                        it.page
                            ?.target
                            ?.params
                            ?.id
                            ?.let { viewModel.loadTimelineItem(it, TimelineItemType.PAGE) }
                    }
                }
                TimelineItemType.EVENT -> {
                    viewModel.eventDetails.observe(this, {
                        if (it == null) return@observe
                        bindDetails(it)
                    })
                    timelineItem.data?.let {
                        it.event
                            ?.id
                            ?.let { viewModel.loadTimelineItem(it, TimelineItemType.EVENT) }
                    }
                }
                else -> {}
            }
        } catch (e: Exception) {
            // Any exception here means a later load error will close the screen.
            observeErrors()
        }
    }

    /**
     * Each call adds one more observer. Any emitted value, null included, finishes the activity.
     */
    fun observeErrors() {
        viewModel.loadError.observe(this, { finish() })
    }

    /**
     * The reaction is cleared before the share is handled, in that order.
     */
    override fun onTimelineItemClick(timelineItem: TimelineUiListItem) {
        viewModel.clearReaction(timelineItem.item)
        viewModel.relevantShare(timelineItem.item)
    }

    /**
     * Opens the sender's profile. If that throws, the screen waits for a load error and closes on
     * it.
     */
    override fun onPermissionsChanged(sender: CommentCounts) {
        try {
            navigator.openProfile(sender)
        } catch (e: Exception) {
            observeErrors()
        }
    }

    /**
     * A failure to open the link is only reported, and the screen stays open.
     */
    override fun openUrl(url: String) {
        try {
            urlNavigator.open(url)
        } catch (e: Exception) {
            viewModel.errorReporter.report(e)
        }
    }

    /**
     * A back press first collapses an expanded, full-height comments sheet and goes no further. An
     * expanded 88dp sheet does not count. In every other case, the comments fragment handles back
     * before the default behaviour runs.
     */
    override fun onBackPressed() {
        val bottomSheet = binding.fragmentContainer
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED && bottomSheet.layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            val commentsFragment =
                supportFragmentManager.findFragmentById(R.id.commentsFragment) as CommentsFragment
            commentsFragment.handleBackPressed()
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sub-comment request opens the comments view straight away, before the rest of the
        // screen is wired.
        if (intent.getBooleanExtra("openSubComment", false)) {
            val mainCommentId = intent.getStringExtra("mainCommentId")
            navigator.openComments(mainCommentId, false, true)
        }
        val fragment = supportFragmentManager.findFragmentById(R.id.commentsFragment) as CommentsFragment

        setSupportActionBar(toolbarBinding.toolbar)
        toolbarBinding.closeButton.setOnClickListener(TimelineClickListener(this, 0))

        viewModel.toolbarTitle.observe(this, {
            supportActionBar?.title = it
        })

        // These three observers are bound to the comments fragment's lifecycle, not the
        // activity's, so they stop delivering once that fragment is destroyed.
        viewModel.timelineItemUpdate.observe(fragment, {
            fragment.bindTimelineItem(it)
        })

        viewModel.likeResponse.observe(fragment, {
            fragment.handleLikeResponse(it)
        })

        viewModel.commentResponse.observe(fragment, {
            fragment.handleCommentResponse(it)
        })

        // The bar-wide click handler is attached only for a signed-in user with no action in
        // progress. The per-button listeners below are always attached.
        if (viewModel.userManager.isLoggedIn() && viewModel.isActionInProgress.value != true) {
            fragment.binding.socialComponents.setOnClickListener(ClickDispatcher(17, this, fragment))
        }

        val x = fragment.binding.socialComponents
        // One listener class serves both like and share, and its last argument differs between the
        // two.
        x.setOnLikeClickListener(SocialActionListener(x, this, fragment, 0))

        x.setOnLikeCountListener(LikeCountChangeHandler(1, fragment, this, x))

        x.setOnShareClickListener(SocialActionListener(x, this, fragment, 1))

        x.setOnToggleSubscriptionClickListener(TimelineClickListener(
            this, 1)
        )

        x.setOnToggleBookmarkClickListener(ClickDispatcher(16, this, x))

        // Sheet state changes are passed to the comments fragment's listener, which can settle the
        // sheet through onSheetSettled.
        BottomSheetBehavior.from(binding.fragmentContainer).addBottomSheetCallback(BottomSheetStateListener(2, this, fragment))
        // Opened at its comments (a feed row's Comment button), the comments sheet starts open.
        if (intent.getBooleanExtra("scrollToComments", false)) BottomSheetBehavior.from(binding.fragmentContainer).state = BottomSheetBehavior.STATE_EXPANDED

        // The initial state is requested before the details observer is attached. A value the view
        // model already holds is still delivered, because LiveData replays its latest value to a
        // new observer.
        viewModel.loadInitialState()
        viewModel.details.observe(this, ::bindDetails)
        // The stored like count of the shown item (a like on the bar stores its answer) is shown on the bar.
        viewModel.details.switchMap { viewModel.timelineItemLoader(it.timelineItem) }.observe(fragment) {
            x.setLikeCount(it?.count)
            x.setLiked(it?.likedBySender)
        }

        // When the view model has no linked-item source, no linked loading takes place.
        viewModel.linkedItem?.observe(this, {
            if (it == null) return@observe
            loadLinkedItem(it)
        })

        viewModel.itemDeleted.observe(this, { finish() })
        viewModel.closeScreen.observe(this, { finish() })
        // The shown item's socket events: an update is shown, a deletion closes the screen with the not-available text.
        viewModel.webSocketEvents.observe(this, androidx.lifecycle.Observer(app.timeline.details.TimelineEventHandler(this, 3)))
        viewModel.sharingState.observe(this, androidx.lifecycle.Observer(app.timeline.details.TimelineEventHandler(this, 4)))
    }

    override fun onPause() {
        super.onPause()
        // Pausing records the current wall-clock time in milliseconds.
        viewModel.trackViewTime(Calendar.getInstance().timeInMillis)
    }

    override fun onResume() {
        super.onResume()
        // Resuming passes 0 first and then tracks the screen. The name depends on whether the
        // shown post is a comms post.
        viewModel.trackViewTime(0L)
        val screenName = if (viewModel.hasCommsPost) "Comms post detail" else "Timeline post detail"
        viewModel.analytics.trackScreen(screenName)
    }

    /**
     * Read again from the view model on every access. bindDetails uses it for the bookmark check
     * that decides the sheet height.
     */
    val featureFlags get() = viewModel.featureManager

    /**
     * Gives helper listeners and fragments the activity-scoped view model, which is the same
     * instance this activity uses.
     */
    fun requireViewModel(): TimelineDetailsViewModel = viewModel

    /** The comments sheet: the bottom sheet that holds the comments (ClickDispatcher 17). */
    val commentsSheet: android.view.View get() = binding.fragmentContainer

    /** Once the keyboard is gone the comments sheet settles collapsed (BottomSheetStateListener). */
    fun onSheetSettled() {
        BottomSheetBehavior.from(binding.fragmentContainer).state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /** The signed-in user's session, whose id the likes loads are made for (TimelineEventHandler kind 5). */
    fun userSession() = viewModel.userManager
}
