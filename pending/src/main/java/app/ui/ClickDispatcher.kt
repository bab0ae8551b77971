/*
 * Routes one View.OnClickListener type to many screen actions: the constructor pairs an untyped
 * target with an integer kind, and onClick switches on kind, casts target to the type that branch
 * expects and calls into it. Most branches close a screen through back navigation, finish or
 * dismiss. Others change player track parameters, swap settings pages, open a screen through a
 * navigator, or adjust list, search and text input state. Target and kind must be created as a
 * matching pair, because no branch checks the type before its cast.
 */
package app.ui

import android.content.Intent
import android.view.View
import com.quaranix.messenger.android.feature.apps.OtherAppsActivity
import com.quaranix.messenger.android.feature.apps.documents.DocumentsAppActivity
import com.quaranix.messenger.android.feature.channel.ExpandableImageButtonLayout
import com.quaranix.messenger.android.feature.channel.media.ChannelAttachmentsActivity
import com.quaranix.messenger.android.feature.comments.SubCommentActivity
import com.quaranix.messenger.android.feature.common.EnforceAppUpdateActivity
import com.quaranix.messenger.android.feature.communities.CommunityDetailsActivity
import com.quaranix.messenger.android.feature.createchannel.groupname.GroupNameActivity
import com.quaranix.messenger.android.feature.feedbackreminder.FeedbackCultureCardsActivity
import com.quaranix.messenger.android.feature.fileDetails.FileDetailsActivity
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.messenger.android.feature.home.HomepageActivity
import com.quaranix.messenger.android.feature.home.notifications.NotificationsActivity
import com.quaranix.messenger.android.feature.home.timeline.reportitem.ReportItemActivity
import com.quaranix.messenger.android.feature.photo.PhotoDetailActivity
import com.quaranix.messenger.android.io.model.receive.AppResponse
import com.quaranix.winside.engage.android.R
import app.channel.ChannelActivity
import app.channel.ChannelLayoutState
import app.contactdetails.PhoneNumbersBottomSheet
import app.databinding.CommentsFragmentBinding
import app.databinding.PostBinding
import app.documents.ui.DocumentsFragment
import app.globalsearch.GlobalSearchFragment
import app.likes.ui.LikesListFragment
import app.list.ListFragment
import app.onboard.ChangePasswordFragment
import app.onboard.ViewerFragment
import app.setup.fadeOut
import app.setup.showKeyboard
import app.timeline.ReplyFragment
import app.timeline.TimelineFragment
import app.timeline.TimelineItemHandler
import app.workspace.WorkspaceFragment

/** Shared click listener; [kind] selects which action runs on [target]. */
class ClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {
    /**
     * Each branch casts target with as, so a kind paired with the wrong target type throws
     * ClassCastException when the view is clicked, not at construction; any kind outside 0 to 28
     * falls to the last branch and expects a PhotoDetailActivity.
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val fragment = target as TrackSelectionHost
                val tf = fragment.owner
                // The comparison with true covers both a null player and an unavailable command
                // 29, so in either case nothing changes and the settings window stays open.
                if (tf.player?.isCommandAvailable(29) == true) {
                    val trackSelectionParameters = tf.player!!.currentTrackParameters()
                    // Rebuilds the current parameters instead of replacing them, so only overrides
                    // of type 1 are cleared and that type re-enabled while every other setting is
                    // kept.
                    tf.player!!.applyTrackParameters(
                        trackSelectionParameters.buildUpon().clearOverridesOfType(1)
                            .enableTrackType(1).build()
                    )
                    // Writes the auto label into slot 1 of the settings adapter's sub-texts so the
                    // menu shows the new choice; the window is dismissed only after parameters and
                    // label are updated.
                    val autoAdaptive = tf.getResources().getString(R.string.exo_track_selection_auto)
                    tf.settingsAdapter.subTexts[1] = autoAdaptive
                    tf.settingsWindow.dismiss()
                }
            }
            1 -> {
                val c = target as CommunityStatement
                // Position 0 opens the first page adapter and position 1 the second, both anchored
                // to the same anchorView; any other position just closes the settings window.
                when (c.bindingPosition()) {
                    0 -> {
                        val fragment1 = c.fragment; val anchorView = fragment1.anchorView
                        fragment1.showSubSettings(fragment1.firstPageAdapter, anchorView)
                    }
                    1 -> {
                        val fragment2 = c.fragment; val anchorView2 = fragment2.anchorView
                        fragment2.showSubSettings(fragment2.secondPageAdapter, anchorView2)
                    }
                    else -> c.fragment.settingsWindow.dismiss()
                }
            }
            2 -> {
                val fragment = target as TrackSelectionHost
                val tf = fragment.owner
                if (tf.player?.isCommandAvailable(29) == true) {
                    val trackSelectionParameters = tf.player!!.currentTrackParameters()
                    // Same guard as kind 0, but clears overrides of type 3 and the text flags, and
                    // leaves the settings adapter's sub-texts untouched before closing the window.
                    tf.player!!.applyTrackParameters(
                        trackSelectionParameters.buildUpon().clearOverridesOfType(3)
                            .clearTextFlags().build()
                    )
                    tf.settingsWindow.dismiss()
                }
            }
            3 -> {
                val activity = target as OtherAppsActivity
                activity.onBackPressed()
            }
            4 -> {
                val activity = target as DocumentsAppActivity
                activity.onBackPressed()
            }
            5 -> {
                val fragment = target as DocumentsFragment
                // requireActivity throws IllegalStateException when the fragment is not attached
                // to an activity, so this branch, like kinds 27 and 28, relies on the click
                // arriving while the fragment is attached.
                fragment.requireActivity().onBackPressed()
            }
            6 -> {
                val fragment = target as ListFragment
                fragment.close()
            }
            7 -> {
                val activity = target as ChannelActivity
                activity.onToolbarClick()
            }
            8 -> {
                val layout = target as ExpandableImageButtonLayout
                layout.updateState(ChannelLayoutState.EXPANDED)
            }
            9 -> {
                val activity = target as ChannelAttachmentsActivity
                activity.onBackPressed()
            }
            10 -> {
                val activity = target as SubCommentActivity
                activity.onBackPressed()
            }
            11 -> {
                val activity = target as EnforceAppUpdateActivity
                activity.navigator().openStore()
            }
            12 -> {
                val activity = target as CommunityDetailsActivity
                CommunityDetailsActivity.onActionClick(activity)
            }
            13 -> {
                val fragment = target as WorkspaceFragment
                val urlNavigator = fragment.urlNavigator()
                val navigator = fragment.navigator()
                // Copies AppResponse.EMPTY with only id and url replaced, lets the fragment's
                // navigator resolve it and hands the result to the URL navigator; appId is read at
                // click time, so its current value is used.
                urlNavigator.navigate(
                    navigator.resolveApp(
                        AppResponse.EMPTY.copy(
                            id = fragment.appId.value,
                            url = "workspace"
                        )
                    )
                )
            }
            14 -> {
                val dialog = target as PhoneNumbersBottomSheet
                dialog.dismiss()
            }
            15 -> {
                val activity = target as GroupNameActivity
                activity.submit()
            }
            16 -> {
                val activity = target as FeedbackCultureCardsActivity
                val navigator = activity.navigator()
                val act = navigator.context
                // The intent is built on the navigator's context rather than on the activity, and
                // key_tab_to_select carries 1 for HomeActivity to read.
                val intent = Intent(act, HomeActivity::class.java)
                intent.setFlags(603979776)
                intent.putExtra("key_tab_to_select", 1)
                navigator.launch(intent)
            }
            17 -> {
                val activity = target as FileDetailsActivity
                activity.finish()
            }
            18 -> {
                val fragment = target as GlobalSearchFragment
                // showSearch always runs first; the action view is expanded only when the fragment
                // already holds a search menu item.
                fragment.showSearch()
                val menuItem = fragment.searchMenuItem
                if (menuItem != null) menuItem.expandActionView()
            }
            19 -> {
                val activity = target as HomepageActivity
                activity.onBackPressed()
            }
            20 -> {
                val binding = target as CommentsFragmentBinding
                val adapter = binding.commentsList.getAdapter()
                // n0(0) is called only when an adapter is attached and holds at least one item;
                // the 160 ms overlay fade runs either way.
                if (adapter != null && adapter.itemCount() > 0) binding.commentsList.n0(0)
                val scrollToBottomOverlay = binding.scrollToBottomOverlay
                scrollToBottomOverlay.fadeOut(160L)
            }
            21 -> {
                val activity = target as NotificationsActivity
                activity.onBackPressed()
            }
            22 -> {
                val fragment = target as TimelineFragment
                val item = fragment.item
                // A null item skips the handler; itemHandler is cast to TimelineItemHandler, so a
                // handler of another type throws ClassCastException. Kind 23 does the same for
                // ReplyFragment.
                if (item != null) {
                    (fragment.itemHandler as TimelineItemHandler).onItemSelected(item)
                }
            }
            23 -> {
                val replyFragment = target as ReplyFragment
                val item = replyFragment.item
                if (item != null) {
                    (replyFragment.itemHandler as TimelineItemHandler).onItemSelected(item)
                }
            }
            24 -> {
                val postBinding = target as PostBinding
                val postInputContent = postBinding.postText
                // Moves the cursor to the end of the text, or to 0 when the text is null, before
                // showing the keyboard so typing continues after existing content.
                postInputContent.setSelection(postInputContent.getText()?.length ?: 0)
                val postInputContent2 = postBinding.postText
                postInputContent2.showKeyboard()
            }
            25 -> {
                val activity = target as ReportItemActivity
                activity.onBackPressed()
            }
            26 -> {
                val fragment = target as LikesListFragment
                val dialog = fragment.dialog
                // When the fragment has no dialog the click has no effect.
                if (dialog != null) dialog.dismiss()
            }
            27 -> {
                val fragment = target as ChangePasswordFragment
                fragment.requireActivity().onBackPressed()
            }
            28 -> {
                val fragment = target as ViewerFragment
                fragment.requireActivity().onBackPressed()
            }
            else -> {
                val activity = target as PhotoDetailActivity
                activity.onBackPressed()
            }
        }
    }
}
