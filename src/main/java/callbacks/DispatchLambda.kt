/*
 * Runs one of several unrelated UI, persistence and networking callbacks, chosen by caseIndex, as
 * a single function object. Each case casts firstArg, secondArg and the invoke argument to the
 * types it expects, so a mismatched combination fails with a ClassCastException at call time.
 * Cases update views, Compose state, LiveData, database rows or header builders in place and
 * return Unit. Only the data-source load and the disposable-effect cases return a value. No state
 * is kept between calls beyond the two captured values.
 */
package callbacks

import actions.ViewAction
import android.content.Context
import android.content.res.Resources
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.chaos.view.PinView
import com.quaranix.messenger.android.feature.home.news.CommentsFragment
import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsActivity
import com.quaranix.messenger.android.feature.home.timeline.shareitem.ShareItemActivity
import com.quaranix.messenger.android.feature.pagesubscriptiondetail.EvtaRiaDetailActivity
import com.quaranix.messenger.android.feature.settings.password.PasswordFragment
import com.quaranix.messenger.android.feature.settings.password.SecurityViewModel
import com.quaranix.messenger.android.feature.terms.AcceptTermsActivity
import com.quaranix.messenger.android.io.model.receive.ChannelResponse
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.NotificationTargetResponse
import com.quaranix.messenger.android.io.model.receive.TermsResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketChannelStatusUpdatedContentResponse
import com.quaranix.messenger.android.io.network.WebSocketService
import com.quaranix.messenger.android.io.persistence.data.ChannelType
import com.quaranix.messenger.android.io.persistence.data.TimelineData
import com.quaranix.messenger.android.io.persistence.data.TimelinePage
import com.quaranix.messenger.android.io.persistence.data.WidgetSettings.TeaserWidgetSettings
import com.quaranix.messenger.android.views.AttachmentDocs
import com.quaranix.messenger.android.views.LoadingIndicator
import com.quaranix.messenger.android.views.SocialComponents2
import com.quaranix.winside.engage.android.R
import com.google.android.material.button.MaterialButton
import content.ContentAppFragment as ContentFragment
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.DisposableEffectScope
import app.persistence.dao.MessageDao as LocalMessageDaoImpl
import app.persistence.dao.MessageDao as MessageDaoImpl
import databinding.ActivityTermsOfUseBinding as AcceptTermsBinding
import androidx.viewbinding.ViewBinding as ContentBinding
import databinding.PageSubscriptionsBinding
import com.quaranix.messenger.android.databinding.FragmentPasswordBinding as PasswordBinding
import databinding.SearchBinding
import dialog.DialogContent
import effects.LifecycleStateObserver
import feed.FeedDataSource
import io.ktor.util.StringValuesBuilderImpl
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import listeners.DialogListener
import entity.Channel
import app.timeline.tracking.BlogArticle as News
import model.UnreadMessageCount
import app.navigation.Navigator
import app.base.BaseBindingFragment as NavigatorFragment
import evtaria.PageInfoFragment
import request.LoadArguments
import scrolling.ScrollMode
import scrolling.ScrollRequest
import search.SearchFragment
import security.Credentials
import security.DialogClickListener as PasswordDialogListener
import security.PasswordComplexity as SecurityLevel
import share.ShareScreen
import app.prefs.shared.SharedPrefsStorage
import app.prefs.shared.TimelineUiListItem as TimelineEntry
import subscriptions.PageSubscriptionsAdapter
import subscriptions.PageSubscriptionsFragment
import tasks.BindingTask
import teaser.TeaserRotation
import teaser.TeaserWidgetView
import app.timeline.TimelineFragment
import transfer.TransferDone as TransferCompleted
import transfer.TransferFailed
import transfer.FileTransferStatus as TransferState
import app.setup.ViewExtensions
import util.UiUtils
import toast.showToastResource
import androidx.navigation.NavGraphBuilder as a0_2
import androidx.navigation.NavHostController as c0_2
import androidx.navigation.compose.composable
import androidx.paging.PagedList

// Several small callbacks bundled in one class: caseIndex selects the one to run,
// firstArg and secondArg are the values it captured.
class DispatchLambda(val caseIndex: Int, val firstArg: Any?, val secondArg: Any?) : (Any?) -> Any? {

    /**
     * Copies the captured fields and the argument into locals, then branches on caseIndex; any
     * index outside 0 to 25, negative ones included, falls through to the header case at the end.
     */
    override fun invoke(argument: Any?): Any? {
        val boundSecond = secondArg
        val boundFirst = firstArg
        val input = argument
        when (caseIndex) {
            0 -> {
                val response = boundFirst as NotificationTargetResponse
                val fragment: NavigatorFragment = boundSecond as notifications.NotificationsFragment
                val news = input as News
                // The sub-comment id is read and tested for being non-empty, but the article opens
                // the same way whether or not it is present.
                val subCommentId = response.params.subCommentId
                val hasSubComment: Boolean? = subCommentId?.let { it.length > 0 }
                fragment.navigator().openArticle(news)
            }
            1 -> {
                val density = boundFirst as androidx.compose.ui.unit.Density
                @Suppress("UNCHECKED_CAST")
                val state = boundSecond as MutableState<Any?>
                val size = input as androidx.compose.ui.unit.IntSize
                // Converts the measured pixel size to dp with the captured density; with density
                // 2.0, an IntSize of 200 by 100 px becomes a DpSize of 100 by 50 dp, which is
                // written into the Compose state so readers recompose.
                val dpSize = with(density) { androidx.compose.ui.unit.DpSize(size.width.toDp(), size.height.toDp()) }
                state.value = dpSize
            }
            2 -> {
                val fragment = boundFirst as TimelineFragment
                val entry = boundSecond as TimelineEntry
                val booleanValue = input as Boolean
                // A true result opens the page, but only when the entry's data, its page and the
                // page id are all non-null; any null in that chain ends the branch without
                // navigation or a message.
                if (booleanValue) {
                    val navigator = fragment.navigator()
                    val data: TimelineData? = entry.item.data
                    if (data != null) {
                        val page: TimelinePage? = data.page
                        if (page != null) {
                            val pageId = page.id
                            if (pageId != null) {
                                navigator.openPage(pageId)
                            }
                        }
                    }
                } else {
                    // On false the user gets the no-permission toast; if the fragment is no longer
                    // attached to an activity, nothing is shown.
                    fragment.activity?.showToastResource(R.string.shared_no_permission_subtitle)
                }
                // Clears every observer this fragment holds on pageAccess, so each access check is
                // handled once and later emissions do not trigger navigation again.
                fragment.viewModel.pageAccess.removeObservers(fragment)
            }
            3 -> {
                val activity = boundFirst as TimelineDetailsActivity
                val fragment = boundSecond as CommentsFragment
                val response = input as LikeCountResponse?
                if (response != null) {
                    // Looks up the comments fragment by its container id and casts it without a
                    // null check, so this throws if no fragment with that id is attached.
                    val commentsFragment = activity.supportFragmentManager.findFragmentById(R.id.commentsFragment) as CommentsFragment
                    val count = response.count
                    commentsFragment.binding.socialComponents.setLikeCount(count)
                    val components: SocialComponents2 = fragment.binding.socialComponents
                    val likedBySender = response.likedBySender
                    // The sender's reaction is shown against the reactions the view model
                    // currently offers, together with whether the sender liked the item.
                    components.setReaction(response.senderReaction, fragment.viewModel.availableReactions(), likedBySender)
                    fragment.binding.socialComponents.setLikeCount(response.count)
                }
            }
            4 -> {
                val activity = boundFirst as ShareItemActivity
                val controller = boundSecond as c0_2
                val graph = input as a0_2
                // Registers the two navigation destinations of the share flow on the graph
                // builder, both built from the same activity and controller.
                graph.composable("share_message", content = ShareScreen(activity, controller, 0))
                graph.composable("select_target", content = ShareScreen(activity, controller, 1))
            }
            5 -> {
                val activity = boundFirst as ContentFragment
                val binding = boundSecond as ContentBinding
                val booleanValue = input as Boolean
                // Posts the work to the activity's UI thread, so the binding is updated on the
                // main thread even when the value arrives elsewhere; requireActivity throws if the
                // fragment is detached.
                activity.requireActivity().runOnUiThread(BindingTask(booleanValue, 4, binding))
            }
            6 -> {
                val fragment = boundFirst as PageSubscriptionsFragment
                val binding = boundSecond as PageSubscriptionsBinding
                val list = input as PagedList<*>
                // The non-null assertion throws if loadState has no value yet; the ordinal picks
                // the visibility of the loading view (8 is View.GONE, 0 is View.VISIBLE).
                when (fragment.viewModel().loadState.value!!.ordinal) {
                    0 -> {
                        binding.loadingView.visibility = 8
                    }
                    1 -> {
                        binding.loadingView.visibility = 0
                    }
                    2 -> {
                        binding.loadingView.visibility = 8
                        val recyclerView = binding.evtaRiaRecyclerView
                        recyclerView.visibility = 0
                        // canScrollVertically(-1) is false when the list cannot move further up,
                        // so it is already at its top.
                        val canScrollVertically = recyclerView.canScrollVertically(-1)
                        val adapter: Lazy<PageSubscriptionsAdapter> = fragment.adapter
                        // Only follow the new items when the list is already at its top
                        val scrollToTop = !canScrollVertically && adapter.value.itemCount > 0
                        @Suppress("UNCHECKED_CAST")
                        adapter.value.submitList(list as PagedList<Any>)
                        if (scrollToTop) {
                            ViewExtensions.runIn(recyclerView, ViewAction(14))
                        }
                    }
                    else -> {
                        // Any load state with an ordinal above 2 throws, and refreshing is then
                        // not reset.
                        throw NoWhenBranchMatchedException()
                    }
                }
                // Reached after every handled state, so the pull-to-refresh indicator stops
                // whether the list is loading, hidden or shown.
                fragment.viewModel().refreshing.value = false
            }
            7 -> {
                val fragment = boundFirst as PageInfoFragment
                val privacy = boundSecond as String
                val subscriptions = input as String
                val textView: TextView = fragment.binding.privacyText
                val context: Context? = fragment.context
                // Stays null when the fragment has no context, which clears the text view rather
                // than leaving old text.
                var text: String? = null
                if (context != null) {
                    val resources: Resources? = context.resources
                    if (resources != null) {
                        // Formats the privacy label and the subscription text into one string; the
                        // same resource is used by the activity case below.
                        text = resources.getString(R.string.page_privacy_and_subscriptions, privacy, subscriptions)
                    }
                }
                textView.text = text
            }
            8 -> {
                val activity = boundFirst as EvtaRiaDetailActivity
                val formatArgs = arrayOf(boundSecond as String, input as String)
                // Same formatting as the fragment case, but through the activity, which always has
                // a context while it exists.
                activity.binding.privacyText.text = activity.getString(R.string.page_privacy_and_subscriptions, *formatArgs)
            }
            9 -> {
                val fragment = boundFirst as SearchFragment
                val binding = boundSecond as SearchBinding
                val list = input as PagedList<*>
                @Suppress("UNCHECKED_CAST")
                fragment.adapter.value.submitList(list as PagedList<Any>)
                // An empty list hides the results and shows the no-result state; a non-empty one
                // does the reverse, after the adapter has received the list either way.
                if (list.isNotEmpty()) {
                    val recyclerView: RecyclerView = binding.searchRecyclerView
                    ViewExtensions.show(recyclerView)
                    val noResult: TextView = binding.searchNoResultState
                    ViewExtensions.hide(noResult)
                } else {
                    val recyclerView: RecyclerView = binding.searchRecyclerView
                    ViewExtensions.hide(recyclerView)
                    val noResult: TextView = binding.searchNoResultState
                    ViewExtensions.show(noResult)
                }
            }
            10 -> {
                val binding = boundFirst as PasswordBinding
                val fragment = boundSecond as PasswordFragment
                val level = input as SecurityLevel?
                // Four- or six-digit PIN, or a free-text password
                when (level) {
                    SecurityLevel.LOW -> {
                        binding.inputPassword.visibility = 8
                        val pinView: PinView = binding.inputPin
                        pinView.visibility = 0
                        pinView.setItemCount(4)
                        // The keyboard is raised only while the lock state is not active; the
                        // input is still shown either way.
                        if (!fragment.viewModel.lockState.isActive()) {
                            ViewExtensions.showKeyboard(pinView)
                        }
                    }
                    SecurityLevel.MEDIUM -> {
                        binding.inputPassword.visibility = 8
                        val pinView: PinView = binding.inputPin
                        pinView.visibility = 0
                        // Medium complexity switches the same PIN view to six cells instead of
                        // four.
                        pinView.setItemCount(6)
                        if (!fragment.viewModel.lockState.isActive()) {
                            ViewExtensions.showKeyboard(pinView)
                        }
                    }
                    SecurityLevel.HIGH -> {
                        // High complexity hides the PIN view and shows the text input instead; a
                        // null level reaches the empty branch and keeps the current visibility.
                        binding.inputPin.visibility = 8
                        val passwordInput: View = binding.inputPassword
                        passwordInput.visibility = 0
                        if (!fragment.viewModel.lockState.isActive()) {
                            ViewExtensions.showKeyboard(passwordInput)
                        }
                    }
                    else -> {}
                }
                // Both inputs are cleared on every level change, including a null one, so text
                // typed for the previous form never carries over.
                binding.inputPin.setText(null)
                val editText: TextView? = binding.inputPassword.editText
                editText?.setText(null)
                val title: String
                // Ordinal 0 asks for a new secret, 1 asks to repeat it, any other value asks for
                // the existing one; each prompt uses the password wording for high complexity and
                // the passcode wording otherwise.
                title = when (fragment.passwordState.ordinal) {
                    0 -> if (fragment.getComplexity() == SecurityLevel.HIGH) fragment.getString(R.string.security_enter_new_password) else fragment.getString(R.string.security_enter_new_passcode)
                    1 -> if (fragment.getComplexity() == SecurityLevel.HIGH) fragment.getString(R.string.security_re_enter_password) else fragment.getString(R.string.security_re_enter_passcode)
                    else -> if (fragment.getComplexity() == SecurityLevel.HIGH) fragment.getString(R.string.security_enter_password) else fragment.getString(R.string.security_enter_passcode)
                }
                binding.title.text = title
                binding.messageText.setText("")
                // Runs last, after the message text is reset to empty, so the remaining-attempts
                // display is applied on top of the cleared message.
                fragment.showRemainingAttempts()
            }
            11 -> {
                val view = boundFirst as MaterialButton
                val fragment = boundSecond as PasswordFragment
                val content = input as DialogContent
                val context = view.context
                // Builds the alert dialog from the button's context with the destructive dialog
                // style, taking title, message and both button texts from the dialog content.
                val builder = com.google.android.material.dialog.MaterialAlertDialogBuilder(context, R.style.Coyo_Theme_MaterialComponents_Light_Dialog_Alert_Destroying).setTitle(content.title)
                builder.setMessage(content.message)
                // The confirm button is wired back to the password fragment; the cancel button
                // uses a listener that does not reference the fragment.
                builder.setPositiveButton(content.confirmText, PasswordDialogListener(fragment, 2))
                builder.setNegativeButton(content.cancelText, DialogListener(8))
                builder.show()
            }
            12 -> {
                val model = boundFirst as SecurityViewModel
                val firstText = boundSecond as String?
                val secondText = input as String?
                val credentials = model.credentials
                // Both texts must be non-null; either null throws a NullPointerException before
                // the credentials value is replaced.
                credentials.value = Credentials(firstText!!, secondText!!)
            }
            13 -> {
                val binding = boundFirst as AcceptTermsBinding
                val activity = boundSecond as AcceptTermsActivity
                val response = input as TermsResponse
                // The title is set even when the body text is missing or empty, in which case the
                // web view is left as it was.
                binding.toolbar.title = response.title
                val text = response.text
                if (text != null && text.length > 0) {
                    val webView: WebView = binding.webView
                    val storage: SharedPrefsStorage = activity.sharedPrefsStorage
                    // The base URL is built from the stored host so that relative references in
                    // the page, such as the stylesheet, resolve against that server over HTTPS.
                    val baseUrl = "https://" + storage.host() + "/"
                    val body = response.text
                    val actionColorValue = activity.resources.getString(R.color.action_color)
                    val textColorValue = activity.resources.getString(R.color.n600)
                    val videoColorValue = activity.resources.getString(R.color.n35)
                    // The colour resources are converted to CSS colour strings before they are put
                    // into the inline style block.
                    val linkColor = UiUtils.toCssColor(actionColorValue)
                    val videoBackground = UiUtils.toCssColor(videoColorValue)
                    val textColor = UiUtils.toCssColor(textColorValue)
                    // Wraps the terms body in an HTML page with a viewport that disables zooming,
                    // the colours from above as CSS, and a container div, and loads it as UTF-8
                    // HTML with no history URL.
                    webView.loadDataWithBaseURL(
                        baseUrl,
                        "<html>\n    <head>\n        <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">\n        <link rel=\"stylesheet\" href=\"styles.css\">\n        <link rel=\"stylesheet\" href=\"https://fonts.googleapis.com/css?family=Source+Sans+Pro\" type=\"text/css\">\n    </head>\n    <style>\n        :root { --link-color: " +
                            linkColor + "; }\n a:visited { color: green !important; }        video { background-color: " +
                            videoBackground + "; }\n        body  { background-color: white; font-family: Source Sans Pro; font-size: 1em; color: " +
                            textColor + "; }\n    </style>\n    <div class=\"fr-view\">" + body + "</div>\n    </body>\n</html>",
                        "text/html",
                        "utf-8",
                        null
                    )
                }
            }
            14 -> {
                val settings = boundFirst as TeaserWidgetSettings
                val view = boundSecond as TeaserWidgetView
                val booleanValue = input as Boolean
                if (booleanValue) {
                    // Rotation is restarted only when there is more than one teaser; with zero or
                    // one teaser nothing rotates, but the active flag is still updated.
                    if (settings.teasers.size > 1) {
                        // The previous job is cancelled before a new SupervisorJob replaces it, so
                        // two rotations never run on the same view at once.
                        view.job.cancel()
                        view.job = SupervisorJob()
                        view.launch(block = TeaserRotation(settings, view, null))
                    }
                }
                // Set on both true and false, so hiding the widget marks it inactive without
                // cancelling the job here.
                view.active = booleanValue
            }
            15 -> {
                val storage = boundFirst as SharedPrefsStorage
                val callback = boundSecond as () -> Any?
                val token = input as String
                // Stores the received token under the token preference key before the callback
                // runs, so the callback sees the new token.
                storage.preferences.getString("firebase_token", "").set(token)
                callback.invoke()
            }
            16 -> {
                @Suppress("UNCHECKED_CAST")
                val liveData = boundFirst as androidx.lifecycle.MutableLiveData<TransferState>
                @Suppress("UNCHECKED_CAST")
                val observer = boundSecond as Observer<TransferState>
                // Delivers this one value and then detaches the observer, so the LiveData is
                // updated once per registration.
                liveData.value = input as TransferState
                liveData.removeObserver(observer)
            }
            17 -> {
                val service = boundFirst as WebSocketService
                val response = boundSecond as WebSocketChannelStatusUpdatedContentResponse
                val shouldUpdate = input as Boolean
                // When the flag is false the update is ignored and the stored unread count stays
                // as it is.
                if (shouldUpdate) {
                    val channelDaoWrapper = service.channelDaoWrapper()
                    val channelId = response.channelId
                    val userId = service.sharedPrefsStorage.currentUserId()
                    val unreadCount: Number = response.unreadCount
                    // The count is widened to Long and tied to both the channel and the current
                    // user, so each user's unread counts are stored separately.
                    val unreadMessageCount = UnreadMessageCount(unreadCount.toLong(), channelId, userId)
                    channelDaoWrapper.channelDao.updateUnreadCount(unreadMessageCount)
                }
            }
            18 -> {
                val response = boundFirst as ChannelResponse
                val service = boundSecond as WebSocketService
                val lastUpdatedId = input as Long
                // Saves only when the incoming update id is strictly greater than the last stored
                // one; an equal id counts as a duplicate and an older one is dropped.
                if (response.updatedId > lastUpdatedId) {
                    service.channelDaoWrapper().saveChannels(listOf(response))
                }
            }
            19 -> {
                val service = boundFirst as WebSocketService
                val channelId = boundSecond as String
                val channel = input as Channel
                // The channel row is removed for every channel type; only group channels go on to
                // delete their messages.
                service.channelDaoWrapper().removeChannel(channelId)
                if (channel.type == ChannelType.GROUP) {
                    // Group channels also drop their stored messages
                    val wrapper = service.messageDaoWrapper
                    val messageDao = wrapper.messageDao as MessageDaoImpl
                    val db = messageDao.db
                    // This blocking delete must not run inside a suspending transaction, which the
                    // assertion checks before any statement is taken.
                    db.assertNotSuspendingTransaction()
                    val deleteStatement = messageDao.deleteByChannelStatement
                    val statement = deleteStatement.acquire()
                    // Binds the channel id to the first placeholder of the shared delete
                    // statement.
                    statement.bindString(1, channelId)
                    try {
                        db.beginTransaction()
                        try {
                            statement.executeUpdateDelete()
                            db.setTransactionSuccessful()
                        } finally {
                            // endTransaction commits only if setTransactionSuccessful was reached;
                            // an exception from the delete rolls it back.
                            db.endTransaction()
                        }
                    } finally {
                        // The statement is released in its own finally block, so it returns to the
                        // DAO even when the transaction throws.
                        deleteStatement.release(statement)
                    }
                    // Repeats the same delete on the local message store, in its own transaction,
                    // after the first one has already committed.
                    val localDao: LocalMessageDaoImpl = wrapper.localMessageDao
                    val localDb = localDao.db
                    localDb.assertNotSuspendingTransaction()
                    val localDeleteStatement = localDao.deleteByChannelStatement
                    val localStatement = localDeleteStatement.acquire()
                    localStatement.bindString(1, channelId)
                    try {
                        localDb.beginTransaction()
                        try {
                            localStatement.executeUpdateDelete()
                            localDb.setTransactionSuccessful()
                        } finally {
                            localDb.endTransaction()
                        }
                    } finally {
                        localDeleteStatement.release(localStatement)
                    }
                }
            }
            20 -> {
                val dataSource = boundFirst as FeedDataSource
                val arguments = boundSecond as LoadArguments
                input as Unit
                // Unlike most cases this returns the loaded result; the Unit argument only
                // triggers the call.
                return dataSource.load(arguments.first, arguments.second)
            }
            21 -> {
                @Suppress("UNCHECKED_CAST")
                val callback = boundFirst as androidx.paging.ItemKeyedDataSource.LoadCallback<Any>
                val dataSource = boundSecond as FeedDataSource
                val list = input as List<*>?
                if (list != null) {
                    @Suppress("UNCHECKED_CAST")
                    callback.onResult(list as List<Any>)
                } else {
                    // A null result invalidates the data source instead of calling onResult, so
                    // the paging library creates a new source and loads again.
                    dataSource.invalidate()
                }
            }
            22 -> {
                val list = boundFirst as PagedList<*>
                val request = boundSecond as ScrollRequest
                input as View
                // Scrolls back to the first item only when the list has items and the request
                // asked for that mode; the view argument is not used.
                if (list.size > 0 && request.mode == ScrollMode.SCROLL_TO_FIRST_POSITION) {
                    request.recyclerView.scrollToPosition(0)
                }
            }
            23 -> {
                val docs = boundFirst as AttachmentDocs
                @Suppress("UNCHECKED_CAST")
                val observer = boundSecond as Observer<TransferState>
                val state = input as TransferState
                // Every state is forwarded to the attachment's transfer state.
                docs.transferState.value = state
                // The observer stays attached through intermediate states and is removed only once
                // the transfer is done or has failed.
                if (state == TransferCompleted || state == TransferFailed) {
                    docs.transferState.removeObserver(observer)
                }
            }
            24 -> {
                val context = boundFirst as Context
                val onCreated = boundSecond as (MenuItem) -> Any?
                val item = input as MenuItem
                val indicator = LoadingIndicator(context, null, 0)
                // The spinner starts hidden (8 is View.GONE) and is only attached to the menu item
                // here.
                indicator.visibility = 8
                indicator.setImageResource(R.drawable.spinner)
                // The indicator is an 18 dp square, converted to pixels for the layout parameters.
                val size = UiUtils.dpToPx(18)
                var layoutParams: ViewGroup.LayoutParams? = indicator.layoutParams
                // Reuses existing layout parameters and only resizes them; new ones are created
                // only when the view has none.
                if (layoutParams != null) {
                    layoutParams.width = size
                    layoutParams.height = size
                } else {
                    layoutParams = ViewGroup.LayoutParams(size, size)
                }
                indicator.layoutParams = layoutParams
                item.actionView = indicator
                // Hands the menu item, with its action view already set, to the caller's callback.
                onCreated.invoke(item)
            }
            25 -> {
                val owner = boundFirst as androidx.lifecycle.LifecycleOwner
                @Suppress("UNCHECKED_CAST")
                val state = boundSecond as MutableState<Any?>
                input as DisposableEffectScope
                // The observer writes lifecycle changes into the captured Compose state once it is
                // added to the owner's lifecycle.
                val observer = LifecycleStateObserver(state, 3)
                owner.lifecycle.addObserver(observer)
                // Returns the disposal callback that DisposableEffect needs; it holds both the
                // owner and the observer.
                return unnamed.DisposeCallback(13, owner, observer)
            }
            else -> {
                val name = boundFirst as String
                val headerValue = boundSecond as String
                val headers: StringValuesBuilderImpl = input as StringValuesBuilderImpl
                // Appends rather than replaces, so a header name that is already present keeps its
                // earlier values as well.
                headers.append(name, headerValue)
            }
        }
        // Every case that does not return earlier yields Unit.
        return Unit
    }
}
