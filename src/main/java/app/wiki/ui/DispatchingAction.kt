/*
 * Implements one invokable class that carries one of thirty click or callback bodies, selected by
 * caseId, with two untyped arguments captured at construction. Each caseId from 0 to 28 picks its
 * own body, and any other value runs the default. Each body casts firstArg and secondArg to the
 * types it expects, then calls into a fragment, adapter, view model, navigation controller or
 * callback. A caseId paired with the wrong arguments fails with a ClassCastException. Most bodies
 * return Unit; cases 1, 2, 3 and 28 and the default return a value: the mapped observation, the
 * shown sheet, an inflated binding or the welcome state value.
 */
package app.wiki.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater

import app.news.BlogArticleFragment
import app.news.OpenImageHandler

import channels.ChannelContactBottomSheet
import channels.ChannelContactViewHolder
import channels.ChannelContactsAdapter

import chat.BottomSheetOption
import chat.MessageOptionAction
import chat.MessageOptionsBuilder
import chat.MessageViewHolder
import chat.MessagesAdapter

import com.quaranix.messenger.android.feature.home.kudos.CreateKudosActivity
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel
import com.quaranix.messenger.android.feature.home.news.CommentsFragment
import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsActivity
import com.quaranix.messenger.android.feature.home.timeline.shareitem.ShareItemActivity
import com.quaranix.messenger.android.feature.home.timeline.shareitem.ShareItemViewModel
import com.quaranix.messenger.android.feature.launchpad.LaunchpadViewModel
import com.quaranix.messenger.android.io.model.receive.EventsParticipantsResponse
import com.quaranix.messenger.android.io.model.receive.LaunchpadLink
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.messenger.android.views.StoryHeaderView
import com.quaranix.winside.engage.android.R

import comments.CommentsHost

import databinding.CompoundViewBinding
import databinding.StoryHeaderViewBinding

import details.DetailsFragment
import details.EntryDetailsFragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import launchpad.UpdateLinkCoroutine

import media.ImageContent

import model.ContentEntry
import model.EventParticipant
import model.TimelineEntry

import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import results.LoadedState

import search.SearchResult

import shortcutpicker.ShortcutPickerAdapter

import shortcuts.ShortcutAdapter
import shortcuts.ShortcutViewHolder

import app.timeline.TimelineItemViewHolder as ArticleItemViewHolder
import app.timeline.TimelineItemViewHolder as EventItemViewHolder
import app.timeline.TimelineItemViewHolder as PostItemViewHolder
import app.timeline.TimelineItemViewHolder as ReplyBase
import app.timeline.TimelineAdapter
import timeline.TimelineContentListener
import app.timeline.TimelineFragment
import app.timeline.TimelineItemViewHolder

import app.timeline.tracking.TimelineItem

import unnamed.FunctionDispatcher as DispatchingFunction

import videos.VideoFilterAdapter
import videos.VideoFilterViewHolder

import welcome.WelcomeState

import widgets.CompoundView

// Runs one of several captured actions; caseId picks which one and how the two arguments are used.
class DispatchingAction(
    val caseId: Int,
    val firstArg: Any?,
    val secondArg: Any?,
) : () -> Any? {

    /**
     * Cases that read a nullable holder field (1, 2, 7, 17 to 20, 26 and 27) do nothing when that
     * field is null, and cases 1 and 2 then return null instead of their usual result.
     */
    override fun invoke(): Any? = when (caseId) {
        0 -> {
            val host: CommentsHost = firstArg as CommentsFragment
            val articleFragment = secondArg as WikiDetailFragment
            val navigator = host.commentsNavigator()
            // With no loaded article, comments open for a WIKI_ARTICLE target with an empty id.
            val targetType = articleFragment.article?.targetType ?: TargetTypeEnum.WIKI_ARTICLE
            val targetId = articleFragment.article?.id ?: ""
            navigator.openComments(host, targetType, targetId)
            Unit
        }
        1 -> {
            val holder = firstArg as MessageViewHolder
            val adapter = secondArg as MessagesAdapter
            val message = holder.message
            // A holder with no bound message builds no options and yields null.
            if (message != null) {
                val fragmentManager = adapter.fragmentManager
                // Each option pairs a label string, an icon and the action run on tap;
                // MessageOptionAction gets the adapter, the message and an index from 0 to 5 that
                // differs for each option.
                val download = BottomSheetOption(
                    R.string.state_download,
                    R.drawable.ic_download_message_attachment,
                    MessageOptionAction(adapter, message, 0),
                )
                val reply = BottomSheetOption(
                    R.string.shared_reply,
                    R.drawable.ic_reply_message_text,
                    MessageOptionAction(adapter, message, 1),
                )
                // Copy is the one option whose action is a lambda rather than a
                // MessageOptionAction; it forwards its argument to DispatchingFunction built from
                // the message and 13.
                val copy = BottomSheetOption(
                    R.string.shared_copy,
                    R.drawable.ic_copy_message_text,
                    { DispatchingFunction(message, 13)(it) },
                )
                val share = BottomSheetOption(
                    R.string.shared_share_attachment,
                    R.drawable.ic_share_message_media,
                    MessageOptionAction(adapter, message, 2),
                )
                val cancel = BottomSheetOption(
                    R.string.shared_cancel,
                    R.drawable.ic_cancel_loading_attachment,
                    MessageOptionAction(adapter, message, 3),
                )
                val cancelUpload = BottomSheetOption(
                    R.string.state_upload_cancel,
                    R.drawable.ic_cancel_loading_attachment,
                    MessageOptionAction(adapter, message, 4),
                )
                // Delete is the only option given a style, passed before its action.
                val delete = BottomSheetOption(
                    R.string.shared_delete,
                    R.drawable.ic_delete_message,
                    R.style.BottomSheetOption_Delete,
                    MessageOptionAction(adapter, message, 5),
                )
                // The message's state is observed by its id; each value goes through
                // MessageOptionsBuilder, which gets the adapter, the message and all seven options
                // in this argument order, and that result is mapped again with the fragment
                // manager. The chained result is what this case returns.
                adapter.messageStates.observe(message.message.id)
                    .map(MessageOptionsBuilder(adapter, message, reply, copy, delete, download, cancelUpload, cancel, share))
                    .map(DispatchingFunction(fragmentManager, 14))
            } else {
                null
            }
        }
        2 -> {
            val holder = firstArg as ChannelContactViewHolder
            val adapter = secondArg as ChannelContactsAdapter
            val item = holder.item
            // Without a bound item no sheet is shown and null is returned.
            if (item != null) {
                val recreateHomeActivity = adapter.host.recreateHomeActivity
                val channel = item.channel
                val contact = item.contact
                val sheet = ChannelContactBottomSheet()
                // The capacity of 2 is only an initial size; the Bundle grows to hold the three
                // entries put below.
                val bundle = Bundle(2)
                bundle.putParcelable("channel", channel)
                bundle.putParcelable("contact", contact)
                bundle.putBoolean("recreateHomeActivity", recreateHomeActivity)
                // Arguments are attached before show, so they are in place when the fragment is
                // created.
                sheet.arguments = bundle
                val fragmentManager = adapter.host.homeActivity.supportFragmentManager
                // The sheet is shown through the home activity's fragment manager under this tag,
                // and the same instance is returned.
                sheet.show(fragmentManager, "ChannelContactBottomSheet")
                sheet
            } else {
                null
            }
        }
        3 -> {
            val context = firstArg as Context
            val view = secondArg as CompoundView
            // With attachToParent true, the inflated views are added straight into the compound
            // view, and the binding is returned.
            CompoundViewBinding.inflate(LayoutInflater.from(context), view, true)
        }
        // Cases 4, 5, 6 and 9 share one shape: firstArg is a one-argument callback given one value
        // from secondArg (an event id, a participant id, the loaded data, or the search result
        // itself), and the callback's result is dropped.
        4 -> {
            (firstArg as (Any?) -> Any?).invoke((secondArg as EventsParticipantsResponse).eventId)
            Unit
        }
        5 -> {
            (firstArg as (Any?) -> Any?).invoke((secondArg as EventParticipant).id)
            Unit
        }
        6 -> {
            (firstArg as (Any?) -> Any?).invoke((secondArg as LoadedState).data)
            Unit
        }
        7 -> {
            val holder = firstArg as ShortcutViewHolder
            val adapter = secondArg as ShortcutAdapter
            // Case 27 has the same body but reports to a ShortcutPickerAdapter's listener instead.
            val shortcut = holder.shortcut
            if (shortcut != null) {
                adapter.listener.onShortcutSelected(shortcut)
            }
            Unit
        }
        8 -> {
            val activity = firstArg as CreateKudosActivity
            val controller = secondArg as androidx.navigation.NavHostController
            // The query is cleared before navigating to the select_target route; case 23 does the
            // same clearing but pops the back stack instead.
            activity.viewModel.updateQuery("")
            controller.navigate("select_target")
            Unit
        }
        9 -> {
            (firstArg as (Any?) -> Any?).invoke(secondArg as SearchResult)
            Unit
        }
        10 -> {
            val model = firstArg as CreateKudosViewModel
            val theme = secondArg as String
            model.selectedTheme.value = theme
            Unit
        }
        11 -> {
            (firstArg as TimelineContentListener).onContentSelected(secondArg as ContentEntry)
            Unit
        }
        12 -> {
            val host: CommentsHost = firstArg as CommentsFragment
            val articleFragment = secondArg as BlogArticleFragment
            val navigator = host.commentsNavigator()
            val articleItem = articleFragment.articleItem
            // The type depends only on whether the item carries an article: a null item or a null
            // article gives WIKI_ARTICLE with an empty id, otherwise it is BLOG_ARTICLE with that
            // article's id.
            val targetType = if (articleItem?.article == null) {
                TargetTypeEnum.WIKI_ARTICLE
            } else {
                TargetTypeEnum.BLOG_ARTICLE
            }
            val targetId = articleItem?.article?.id ?: ""
            navigator.openComments(host, targetType, targetId)
            Unit
        }
        13 -> {
            // The factory is called on each run; its result is cast to OpenImageHandler, which is
            // asked to open the image with the type string "image".
            val handlerFactory = firstArg as () -> Any?
            val media = secondArg as ImageContent
            (handlerFactory.invoke() as OpenImageHandler).openMedia(media.image, "image")
            Unit
        }
        14 -> {
            val holder = firstArg as TimelineItemViewHolder
            val timelineItem = secondArg as TimelineItem
            // The holder's listener must be a TimelineFragment, which serves as the comments host.
            val host: CommentsHost = holder.listener as TimelineFragment
            val navigator = host.commentsNavigator()
            val targetType = timelineItem.targetType
            // Comments are keyed by realTargetId, paired with the item's own targetType.
            val realTargetId = timelineItem.realTargetId
            navigator.openComments(host, targetType, realTargetId)
            Unit
        }
        15 -> {
            // Cases 15 and 16 reach the fragment through the holder's itemListener rather than an
            // adapter; case 15 passes the whole item, and case 16 passes only the entry id to the
            // item-detail navigator.
            val holder = firstArg as PostItemViewHolder
            val timelineItem = secondArg as TimelineItem
            (holder.itemListener as TimelineFragment).onItemClicked(timelineItem)
            Unit
        }
        16 -> {
            val holder = firstArg as PostItemViewHolder
            val entry = secondArg as TimelineEntry
            (holder.itemListener as TimelineFragment).navigator().openItemDetail(entry.id)
            Unit
        }
        17 -> {
            // Cases 17, 19 and 20 run the same body, passing a bound item to onItemClicked on the
            // adapter's listener; case 18 calls onItemActionClicked instead.
            val holder: TimelineItemViewHolder = firstArg as ArticleItemViewHolder
            val adapter = secondArg as TimelineAdapter
            val timelineItem = holder.item
            if (timelineItem != null) {
                (adapter.listener as TimelineFragment).onItemClicked(timelineItem)
            }
            Unit
        }
        18 -> {
            val holder: TimelineItemViewHolder = firstArg as ReplyBase
            val adapter = secondArg as TimelineAdapter
            val timelineItem = holder.item
            if (timelineItem != null) {
                (adapter.listener as TimelineFragment).onItemActionClicked(timelineItem)
            }
            Unit
        }
        19 -> {
            val holder: TimelineItemViewHolder = firstArg as EventItemViewHolder
            val adapter = secondArg as TimelineAdapter
            val timelineItem = holder.item
            if (timelineItem != null) {
                (adapter.listener as TimelineFragment).onItemClicked(timelineItem)
            }
            Unit
        }
        20 -> {
            val holder: TimelineItemViewHolder = firstArg as PostItemViewHolder
            val adapter = secondArg as TimelineAdapter
            val timelineItem = holder.item
            if (timelineItem != null) {
                (adapter.listener as TimelineFragment).onItemClicked(timelineItem)
            }
            Unit
        }
        21 -> {
            val host: CommentsHost = firstArg as CommentsFragment
            val activity = secondArg as TimelineDetailsActivity
            val navigator = host.commentsNavigator()
            // A missing details object gives WIKI_ARTICLE with an empty id.
            val targetType = activity.currentDetails?.item?.targetType ?: TargetTypeEnum.WIKI_ARTICLE
            val targetId = activity.currentDetails?.item?.id ?: ""
            navigator.openComments(host, targetType, targetId)
            Unit
        }
        22 -> {
            val fragment: DetailsFragment = firstArg as EntryDetailsFragment
            val entry = secondArg as TimelineEntry
            // Only the entry's id reaches the view model.
            fragment.viewModel.selectEntry(entry.id)
            Unit
        }
        23 -> {
            val activity = firstArg as ShareItemActivity
            val controller = secondArg as androidx.navigation.NavHostController
            activity.viewModel.updateQuery("")
            controller.popBackStack()
            Unit
        }
        24 -> {
            val action = firstArg as () -> Any?
            val controller = secondArg as SoftwareKeyboardController?
            action.invoke()
            if (controller != null) {
                controller.hide()
            }
            Unit
        }
        25 -> {
            val model = firstArg as LaunchpadViewModel
            val link = secondArg as LaunchpadLink
            val linkId = link.id
            val url = link.url
            // Flips the current pin state. For example, a link with favorite true is sent with
            // pinned false.
            val pinned = !link.favorite
            // The update runs in the view model's scope, so it is cancelled when the view model is
            // cleared; UpdateLinkCoroutine is cast to the launch block type and gets the new pin
            // state, the model, the link id, the url and a null last argument.
            model.viewModelScope.launch(
                block = UpdateLinkCoroutine(pinned, model, linkId, url, null) as suspend CoroutineScope.() -> Unit,
            )
            Unit
        }
        26 -> {
            val holder = firstArg as VideoFilterViewHolder
            val adapter = secondArg as VideoFilterAdapter
            val filter = holder.filter
            if (filter != null) {
                // Only the filter's id is reported to the listener.
                adapter.listener.onFilterSelected(filter.id)
            }
            Unit
        }
        27 -> {
            val holder = firstArg as ShortcutViewHolder
            val adapter = secondArg as ShortcutPickerAdapter
            val shortcut = holder.shortcut
            if (shortcut != null) {
                adapter.listener.onShortcutSelected(shortcut)
            }
            Unit
        }
        28 -> {
            val action = firstArg as () -> Any?
            val state = secondArg as WelcomeState
            // The action runs before state.value is read, so the value returned is the one current
            // after the action.
            action.invoke()
            state.value
        }
        else -> {
            // Any caseId not matched above ends here: the story header layout is inflated into the
            // header view with attachToParent true, and the binding is returned.
            val context = firstArg as Context
            val view = secondArg as StoryHeaderView
            StoryHeaderViewBinding.inflate(
                LayoutInflater.from(context),
                view,
                true,
            )
        }
    }
}
