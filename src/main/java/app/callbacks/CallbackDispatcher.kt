/*
 * Implements many listener and callback interfaces in one class: target is the object acted on,
 * and kind picks the behaviour where an interface has several cases. Each interface method casts
 * target to the type its kind expects, so a wrong target and kind pairing fails with
 * ClassCastException. Session commands enter through run(), which for its default kinds calls
 * execute(). execute() hands the player to a ValueConsumer target, which may itself be a
 * dispatcher wrapping a Surface whose accept() sets that surface on the player. Other methods
 * handle activity results, tab titles, pull-to-refresh, keyboard content commits, menu clicks, a
 * Completable source and position updates.
 */
package app.callbacks

import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.Surface
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.ContextCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import adapters.FunctionAdapter
import channels.ChannelListAction
import channels.ChannelListCallable
import app.channellist.ChannelListFragment
import checks.SessionChecks
import com.quaranix.messenger.android.feature.apps.content.ContentAppViewModel
import com.quaranix.messenger.android.feature.bookmark.SavedBookmarkActivity
import com.quaranix.messenger.android.feature.bookmark.SavedBookmarkViewModel
import com.quaranix.messenger.android.feature.comments.SubCommentsFragment
import com.quaranix.messenger.android.feature.communities.CommunitiesListActivity
import com.quaranix.messenger.android.feature.events.EventDetailsActivity
import com.quaranix.messenger.android.feature.home.channellist.ChannelListViewModel
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel
import com.quaranix.messenger.android.feature.home.news.CommentsFragment
import com.quaranix.messenger.android.feature.home.news.FeedsViewModel
import com.quaranix.messenger.android.feature.home.notifications.NotificationsViewModel
import com.quaranix.messenger.android.io.model.receive.AppResponse
import com.quaranix.messenger.android.io.persistence.data.CommunityLocalType
import com.quaranix.messenger.android.io.persistence.data.WikiArticle
import com.quaranix.winside.engage.android.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import communities.CommunitiesFragment
import com.google.common.util.concurrent.Futures
import content.ContentAppFragment
import core.CallbackAdapter
import core.DataSynchronizer
import kotlinx.coroutines.launch
import links.ContentReference
import lists.ItemListFragment
import logging.Logger
import media.MediaAttachmentFragment
import androidx.appcompat.widget.Toolbar.OnMenuItemClickListener as MenuItemClickListener
import news.FeedListFragment
import app.news.FeedsFragment as FeedTabsFragment
import app.news.PageType as FeedType
import news.PostDetailsFragment
import news.PostOptionsCallback
import app.timeline.TimelineFragment
import notifications.NotificationsFragment
import options.OptionsSheet
import pages.PagedItemsFragment
import paging.PageSnapshot
import permissions.PermissionRequester
import io.reactivex.rxjava3.core.CompletableOnSubscribe as EmitterSource
import io.reactivex.rxjava3.internal.functions.Functions as DefaultCallbacks
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver as CallbackObserver
import io.reactivex.rxjava3.core.CompletableEmitter as SourceEmitter
import io.reactivex.rxjava3.core.Completable
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener as RefreshListener
import ui.ReloadListener
import androidx.core.util.Consumer as ValueConsumer
import wiki.ArticleOptionsCallback
import wiki.WikiArticleFragment
import wiki.WikiPagesFragment

class CallbackDispatcher(val target: Any, val kind: Int) :
    StateUpdate,
    ControllerDispatch,
    SessionTask,
    ValueConsumer<Any?>,
    ControllerPlayerTask,
    ActivityResultCallback<Any?>,
    InputConnectionCompat.OnCommitContentListener,
    MenuItemClickListener,
    EmitterSource,
    TabLayoutMediator.TabConfigurationStrategy,
    ReloadListener,
    RefreshListener {

    /**
     * Ignores kind: target must be a Surface, and value must be a WrappedPlayer that receives it.
     */
    override fun accept(value: Any?) {
        val surface = target as Surface
        (value as WrappedPlayer).setVideoSurface(surface)
    }

    /**
     * Kind 3 resolves the controller and returns a completed future holding CommandResult(-6). The
     * default kinds return an already-completed void future whether or not any work ran.
     */
    override fun run(
        session: SessionImpl,
        controller: ControllerHandle,
        seq: Int,
    ): Any =
        when (kind) {
            3 -> {
                session.resolveController(controller)
                // Fails fast when the session has no callback.
                session.callback.javaClass
                Futures.immediateFuture(CommandResult(-6))
            }
            5 -> {
                SessionChecks.check(session)
                throw NullPointerException()
            }
            else -> if (session.isReleased()) {
                // A released session gets no player call and no result message, only the completed
                // future.
                Futures.immediateVoidFuture()
            } else {
                val task = target as ControllerPlayerTask
                task.execute(controller, session.player)
                // The success result goes out only after execute returns, so an exception from
                // execute means no reply is sent under seq.
                SessionStub.sendResult(controller, seq, CommandResult(0))
                Futures.immediateVoidFuture()
            }
        }

    override fun onActivityResult(result: Any?) {
        when (kind) {
            14 -> {
                val fragment = target as SubCommentsFragment
                // Kinds 14, 13 and the default differ only in which fragment's view model takes
                // the Uri. A null Uri is only logged.
                val uri = result as Uri?
                if (uri != null) {
                    fragment.viewModel.addAttachment(true, uri)
                } else {
                    Logger.log("No media selected")
                }
            }
            13 -> {
                val fragment = target as MediaAttachmentFragment
                val uri = result as Uri?
                if (uri != null) {
                    fragment.viewModel.attachMedia(true, uri)
                } else {
                    Logger.log("No media selected")
                }
            }
            8 -> {
                val requester = target as PermissionRequester
                val permissions = result as Map<*, *>
                // Every map value must be a Boolean. An empty map reports true, since all over no
                // entries is true. A null onResult means nothing is called.
                requester.onResult?.invoke(permissions.values.all { granted -> granted as Boolean })
            }
            else -> {
                val fragment = target as CommentsFragment
                val uri = result as Uri?
                if (uri != null) {
                    fragment.viewModel.addAttachment(true, uri)
                } else {
                    Logger.log("No media selected")
                }
            }
        }
    }

    override fun onConfigureTab(
        currentTab: TabLayout.Tab,
        position: Int,
    ) {
        when (kind) {
            16 -> {
                val activity = target as CommunitiesListActivity
                val bundle = activity.tabsAdapter.fragments[position].arguments
                // Missing arguments or a missing key fall back to ALL. A string that names no
                // constant makes valueOf throw IllegalArgumentException.
                val type = CommunityLocalType.valueOf(bundle?.getString("communityLocalType") ?: "ALL")
                val title = when (type) {
                    CommunityLocalType.ALL ->
                        activity.translationsRepository.translate(R.string.community_tab_all)
                    CommunityLocalType.INVITATIONS ->
                        activity.translationsRepository.translate(R.string.community_tab_invitations)
                    CommunityLocalType.JOINED ->
                        activity.translationsRepository.translate(R.string.community_tab_my)
                }
                currentTab.text = title
            }
            18 -> {
                val activity = target as EventDetailsActivity
                val translator = activity.translationsRepository
                // Reading the adapter fails while it is not set up yet.
                activity.eventTabAdapter
                // Only position 1 gets the timeline title, and position 0 and every other position
                // get the shared-info title.
                currentTab.text = translator.translate(
                    if (position != 0 && position == 1) R.string.timeline_title else R.string.shared_info,
                )
            }
            else -> {
                val fragment = target as FeedTabsFragment
                // For a page or community timeline, tab 0 shows an icon and returns before any
                // text is set. Every other tab takes its text from the adapter's tab at the same
                // index, so position must be within tabs.
                if (position == 0) {
                    val viewModel: FeedsViewModel = fragment.viewModel
                    val feedType = viewModel.feedType
                    if (feedType == FeedType.PAGE_TIMELINE || feedType == FeedType.COMMUNITY_TIMELINE) {
                        currentTab.icon = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ic_all_apps)
                        return
                    }
                }
                val app: AppResponse = fragment.feedsTabAdapter.tabs[position]
                currentTab.text = app.displayName
            }
        }
    }

    override fun onRefresh() {
        when (kind) {
            9 -> {
                val model: ContentAppViewModel = (target as ContentAppFragment).viewModel
                model.launch { model.loadContent(true) }
            }
            10 -> {
                val pages: PageSnapshot? = (target as WikiPagesFragment).viewModel.pages.value
                if (pages != null) {
                    // Before any pages are loaded this refresh does nothing. Otherwise the
                    // snapshot's source, if it has one, is invalidated.
                    pages.source()?.invalidate()
                }
            }
            12 -> {
                val activity = target as SavedBookmarkActivity
                val model: SavedBookmarkViewModel = activity.viewModel
                // The loading and empty flags are set before the load is launched, and then the
                // adapter is assigned to the list again.
                model.isLoading.value = true
                model.isEmpty.value = false
                model.launch { model.loadBookmarks() }
                activity.binding.bookmarksList.adapter = activity.bookmarksAdapter
            }
            17 -> (target as CommunitiesFragment).viewModel.refresh()
            20 -> {
                val model: ChannelListViewModel = (target as ChannelListFragment).viewModel
                // A refresh that is already running is ignored. A null isRefreshing counts as not
                // running.
                if (model.isRefreshing.value != true) {
                    val resource = ChannelListCallable(model, 1)
                    val factory = FunctionAdapter(20, ChannelListAction(model, 0))
                    val release = CallbackAdapter(24, ChannelListAction(model, 1))
                    // Completable.using gets its resource from ChannelListCallable, builds the
                    // work through action 0, and runs action 1 as the release step when the work
                    // ends or is disposed. Subscription happens on the view model's scheduler.
                    val source = Completable.using(resource, factory, release).subscribeOn(model.scheduler)
                    val errorHandler = DefaultCallbacks.ON_ERROR_MISSING
                    // Completion runs action 2, and errors go to RxJava's default missing-error
                    // callback. Adding the observer to disposables lets the view model cancel it.
                    val observer = CallbackObserver(errorHandler, CallbackAdapter(25, ChannelListAction(model, 2)))
                    source.subscribe(observer)
                    model.disposables.add(observer)
                }
            }
            21 -> (target as ItemListFragment).viewModel.refresh()
            22 -> (target as PagedItemsFragment).viewModel.load(true)
            27 -> (target as FeedListFragment).viewModel.reload()
            28 -> {
                val fragment = target as NotificationsFragment
                val model: NotificationsViewModel = fragment.viewModel
                // Notifications and counts load in two separate launches on the same view model.
                model.launch { model.loadNotifications() }
                val model2: NotificationsViewModel = fragment.viewModel
                model2.launch { model2.loadCounts() }
            }
            else -> (target as TimelineFragment).viewModel.loadTimeline(true)
        }
    }

    override fun onCommitContent(
        inputContentInfo: InputContentInfoCompat,
        flags: Int,
        opts: Bundle?,
    ): Boolean {
        // Returns true only when both the permission request and the attachment succeed. Any
        // Throwable is logged, and false is returned.
        val viewModel = target as CreateKudosViewModel
        try {
            inputContentInfo.requestPermission()
            val uri: Uri = inputContentInfo.contentUri
            viewModel.addAttachment(true, uri)
            return true
        } catch (ex: Throwable) {
            Logger.logError(ex)
        }
        return false
    }

    override fun execute(
        controller: ControllerHandle,
        player: WrappedPlayer,
    ) {
        // The controller is not used: target must be a ValueConsumer, and it receives the player.
        @Suppress("UNCHECKED_CAST")
        (target as ValueConsumer<Any?>).accept(player)
    }

    override fun subscribe(emitter: SourceEmitter) {
        (target as DataSynchronizer).sync(true)
    }

    override fun update(state: ControllerState) {
        val positionInfo = target as PositionInfo
        // The stored position replaces the current one only when the controller is connected, no
        // commands are pending, the stored timestamp is newer and MediaHelpers.matches agrees. For
        // example, a current timestamp of 100 and a stored one of 120 is replaced, while equal
        // timestamps keep the current position.
        if (state.isConnected() && state.pendingCommands.isEmpty()) {
            val current = state.playerInfo.positionInfo
            if (current.timestamp < positionInfo.timestamp && MediaHelpers.matches(positionInfo, current)) {
                state.playerInfo = state.playerInfo.withPositionInfo(positionInfo)
            }
        }
    }

    override fun dispatch(
        callback: ControllerCallback,
        seq: Int,
    ) {
        // Nothing to do beyond receiving a non-null callback.
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (kind) {
            11 -> {
                val fragment = target as WikiArticleFragment
                if (item.itemId == R.id.moreOptionsMenu) {
                    // Kind 11 opens the sheet only when the app and the article are both loaded
                    // and sender type, sender slug and slug are all non-null. Otherwise the click
                    // does nothing, and the sheet uses the fragment's child fragment manager.
                    val response: AppResponse? = fragment.viewModel.app.value?.payload()
                    if (response != null) {
                        val article: WikiArticle? = fragment.viewModel.article.value?.payload()
                        if (article != null && response.senderType != null &&
                            response.senderSlug != null && response.slug != null
                        ) {
                            val sheet = OptionsSheet()
                            val fragmentManager = fragment.childFragmentManager
                            sheet.show(
                                fragmentManager,
                                ContentReference(response.senderType, response.senderSlug, response.slug, article.id),
                                false,
                                ArticleOptionsCallback(fragment, response, article),
                            )
                        }
                    }
                }
            }
            else -> {
                val fragment = target as PostDetailsFragment
                if (item.itemId == R.id.moreOptionsMenu) {
                    val post = fragment.viewModel.post.value?.payload()
                    if (post != null) {
                        val senderType = post.senderType
                        if (senderType != null) {
                            val senderSlug = post.senderSlug
                            if (senderSlug != null) {
                                val slug = post.slug
                                if (slug != null) {
                                    val sheet = OptionsSheet()
                                    // Unlike the article case, the post's options sheet uses the
                                    // activity's fragment manager.
                                    val fragmentManager = fragment.requireActivity().supportFragmentManager
                                    sheet.show(
                                        fragmentManager,
                                        ContentReference(senderType, senderSlug, slug, post.id),
                                        false,
                                        PostOptionsCallback(fragment, post),
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // Returns true for every item, including ids other than moreOptionsMenu and clicks where
        // no sheet was shown.
        return true
    }
}
