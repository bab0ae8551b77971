/*
 * Hosts the timeline list. It binds the view model's LiveData streams to handler objects, sets up
 * the RecyclerView and pull-to-refresh, and turns row callbacks from many listener interfaces into
 * navigator() calls or viewModel.launch calls with small coroutine objects. Data flows in from
 * timelineItems and the state LiveData, which are observed with the view's lifecycle, and user
 * actions flow back out as launches. The lifecycle order matters: onCreate starts the first load,
 * onViewCreated wires observers and the list, onStart and onResume re-register observers and
 * refresh, and onPause pauses live updates. The adapter and layout manager are fragment fields
 * that outlive each view, so they are detached whenever the view is destroyed.
 */
package app.timeline

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseBindingFragment
import callbacks.PageResultCallback
import com.quaranix.messenger.android.databinding.FragmentTimelineBinding
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.messenger.android.feature.home.timeline.TimelineViewModel
import com.quaranix.messenger.android.io.model.receive.TimelineItemType
import com.quaranix.winside.engage.android.R
import app.news.OpenImageHandler
import app.news.PageType as TimelineType
import app.messaging.MimeTypeGuesser
import messaging.Subscription as SubscriptionKey
import messaging.SubscriptionType.PUSH as TimelineChannel
import decoration.DividerItemDecorationFullWidth
import app.callbacks.CallbackDispatcher
import app.timeline.tracking.BlogArticle
import app.timeline.tracking.CommentCounts as Sender
import app.binding.delegates.fragmentViewBinding
import base.FeatureManager
import app.image.listeners.ImageListListener
import app.persistence.dao.ContactDao
import app.prefs.shared.NewsItem
import app.prefs.shared.TimelineUiListItem
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.launch
import listeners.ScrollCallback
import app.navigation.Navigator as ScreenRouter
import app.globalsearch.Consumer
import app.options.MoreOptionItem
import share.ShareClick
import app.prefs.shared.SharedPrefsStorage
import ig.InvalidationTracker
import utils.animateIn
import app.setup.shareLink as shareUrl
import app.attachments.UrlOpener
import app.timeline.TimelineObserver as SubscriptionObserver

/**
 * One class implements every row-level callback interface, so the adapter and the dispatcher
 * objects built with this@TimelineFragment can send all clicks back here.
 */
class TimelineFragment : BaseBindingFragment(R.layout.fragment_timeline, 20), TimelineItemClick, CreateItemClick, TimelineItemClickCallback, UrlOpener, ImageListListener, LikeClick, FilePickerClick, ImagePickerClick, PermissionsCallback, SubscriptionClickListener, MoreOptionsClick, OpenImageHandler, BookmarkClick, TimelineTranslate, ShareClick, KudosCreateClick, comments.CommentsHost {

    val viewModel: TimelineViewModel by viewModels()

    @Inject
    lateinit var sharedPrefsStorage: SharedPrefsStorage

    @Inject
    lateinit var contactDao: ContactDao

    @Inject
    lateinit var featureManager: FeatureManager

    @Inject
    lateinit var screenRouter: ScreenRouter

    var attached = false

    @Inject
    lateinit var mimeTypeGuesser: MimeTypeGuesser

    @Inject
    lateinit var invalidationTracker: InvalidationTracker

    /**
     * Built lazily on first access, which happens in onViewCreated, and kept for the fragment's
     * whole life. The cast throws ClassCastException if TimelineSupplier returns anything other
     * than a TimelineAdapter.
     */
    private val timelineAdapter: TimelineAdapter by lazy { TimelineSupplier(this, 1)() as TimelineAdapter }

    private val itemDecoration by lazy { DividerItemDecorationFullWidth() }

    /**
     * A fragment-scoped field rather than a per-view one, so it must be detached from the old
     * RecyclerView before a new view can attach it.
     */
    val layoutManager by lazy { TimelineSupplier(this, 2)() as LinearLayoutManager }

    val binding: FragmentTimelineBinding by fragmentViewBinding(TimelineBinder)

    override fun onResume() {
        super.onResume()
        // Reloads only when the first load has finished and more than a minute has passed since
        // the last invalidation. For example, an invalidation 90 s ago gives 90000 > 60000, so the
        // reload goes ahead, while one 30 s ago skips it.
        if (viewModel.hasLoaded() && System.currentTimeMillis() - invalidationTracker.lastInvalidationTime > TimeUnit.MINUTES.toMillis(1)) {

            // The reload also needs the list to show one of its first two rows, so a user scrolled
            // further down keeps their place.
            if (layoutManager.findFirstVisibleItemPosition() < 2) {

                viewModel.loadTimeline(false)
            }
        }
        // Runs on every resume, whether or not the reload above happened.
        scheduleRefresh()
        if (viewModel.timelineType == TimelineType.PERSONAL_TIMELINE) {


            val recruitingSub =
                    SubscriptionKey("", null, null, TimelineChannel)

            // Registers with observeForever, which is not bound to any lifecycle. The map entry
            // written below is what stops a later resume from adding a second observer for the
            // same key.
            if (!viewModel.subscriptionObservers.containsKey(recruitingSub)) {
                val observer = (viewModel.subscriptionObservers[recruitingSub] ?: SubscriptionObserver(viewModel, 0)) as Observer<Any?>
                viewModel.subscriptionManager.liveDataFor(recruitingSub).observeForever(observer)
                viewModel.subscriptionObservers[recruitingSub] = observer
            }
        }
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(viewModel) {
            // Each observer is tied to viewLifecycleOwner, so it detaches when the view is
            // destroyed and is attached again when a new view is created.
            loadingState.observe(
                    viewLifecycleOwner,
                    Consumer(23, TimelineEventHandler(this@TimelineFragment, 3))
            )

            emptyState.observe(viewLifecycleOwner, Consumer(23, DispatchLambda(this@TimelineFragment, 3)))
            newItemsState.observe(viewLifecycleOwner, Consumer(23, TimelineEventHandler(this@TimelineFragment, 6)))
            webSocketEvents.observe(viewLifecycleOwner, Consumer(23, TimelineEventHandler(this@TimelineFragment, 4)))
        }


        invalidationTracker.invalidations.observe(
                viewLifecycleOwner,
                Consumer(23, DispatchLambda(this, 5))
        )
        with(binding) {
            with(timelineRecyclerView) {
                // The qualifier is needed because inside with(timelineRecyclerView), a bare
                // layoutManager would mean the RecyclerView's own property.
                layoutManager = this@TimelineFragment.layoutManager
                addItemDecoration(itemDecoration)
                adapter = timelineAdapter
                val recyclerView = this
                // RecyclerView refuses a LayoutManager that is still attached to another
                // RecyclerView. Clearing both fields on ON_DESTROY releases the lazy layoutManager
                // and adapter so the next view can take them.
                viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        recyclerView.adapter = null
                        recyclerView.layoutManager = null
                    }
                })
            }
            viewModel.timelineItems.observe(
                        viewLifecycleOwner,
                        Consumer(23, DispatchLambda(this@TimelineFragment, 6))
                  )
            // A scroll listener is added to each newly created RecyclerView, and listeners are
            // never shared between views.
            timelineRecyclerView.addOnScrollListener(ScrollCallback(this@TimelineFragment, 5))

            swipeRefreshLayout.apply {
                setColorSchemeColors(ContextCompat.getColor(context, R.color.action_color))
                // A pull-to-refresh gesture is sent through CallbackDispatcher to this fragment.
                setOnRefreshListener(CallbackDispatcher(this@TimelineFragment, 29))
            }
        }
    }

    override fun onUrlClick(url: String) {

        // Passes the user id and timeline type along with the URL, so the navigator sees the
        // context the link was tapped in.
        urlNavigator().openUrl(url, viewModel.userId, viewModel.timelineType)
    }

    override fun onImagesUpdated(index: Int, list: List<*>) {
        navigator().openImages(index, list)
    }

    override fun openImage(downloadUrl: String, mimeType: String?) {
        // The MIME type is taken from mimeTypeGuesser applied to the URL.
        navigator().openFile(downloadUrl, mimeTypeGuesser.guess(downloadUrl))
    }

    override fun onItemLiked(moreOptionItem: MoreOptionItem) {
        val context = requireContext()
        // Builds the share link as https, then the session host, then /timeline/item/, then the
        // item id. The same shape is used in the share onClick below.
        shareUrl(
                context, "https://" + viewModel.sessionStore.host() + "/timeline/item/" + moreOptionItem.itemId
        )
    }

    override fun onPermissionsChanged(sender: Sender) {
        try {
            // For ordinals 1, 2 and 3, a sender or target matching the current user leads to
            // observing ownProfile instead of opening a profile. Every other ordinal always opens
            // the sender's profile.
            when (viewModel.timelineType.ordinal) {
                1, 2, 3 -> {

                    if (sender.id == viewModel.userId || sender.targetId == viewModel.userId) {
                        viewModel.ownProfile.observe(viewLifecycleOwner, Consumer(23, DispatchLambda(this@TimelineFragment, 7)))
                    } else {

                        navigator().openProfile(sender)
                    }
                }
                else -> {
                    navigator().openProfile(sender)
                }
            }
        } catch (e: Exception) {
            // Any exception thrown while choosing or navigating is caught here and shown as an
            // error instead of crashing.
            showError()
        }
    }

    fun onCommentClick(moreOptionItem: MoreOptionItem) {
        navigator().openPostDetail(moreOptionItem.itemId, scrollToComments = true)
    }

    fun onEditClick(moreOptionItem: MoreOptionItem) {
        navigator().openPostDetail(moreOptionItem.itemId, editMode = true)
    }

    override fun onItemRemoved(moreOptionItem: MoreOptionItem) {
        // Only the item id is passed to the removal coroutine.
        viewModel.launch(block = ItemRemoveCoroutine(viewModel, moreOptionItem.itemId))
    }

    override fun onStart() {
        super.onStart()
        if (viewModel.timelineSettings.canCreatePosts()) {
            // onStart runs on every return to the foreground, and this observer uses the fragment
            // lifecycle rather than the view's. Clearing observers first keeps exactly one
            // observer attached.
            viewModel.createButtonState.removeObservers(this)
            viewModel.createButtonState.observe(
                    this,
                    Consumer(23, DispatchLambda(this@TimelineFragment, 1))
            )

            // The is check guards the cast, so the floating button animates in only when the host
            // is HomeActivity.
            if (activity is HomeActivity) {
                 (activity as HomeActivity).homeBinding().floatActionButton.animateIn(200L)
            }
        }


        // Reported on every start, not just the first.
        viewModel.analytics.trackScreen("Timeline")
    }

    fun openItem(timelineItem: TimelineUiListItem) {
        val t = timelineItem.timelineItem
        // Every branch runs inside this try, so a missing field or a navigation failure ends in
        // showError.
        try {
            when (t.type) {
                TimelineItemType.POST -> {
                    navigator().openPost(
                            postId = t.id
                    )
                }
                TimelineItemType.POST_KUDOS -> {
                    // Opens the article only when the whole params chain is non-null. A missing
                    // sender, app or article id is passed on as an empty string.
                    t.data?.article?.target?.params?.let { blogTarget ->
                        navigator().openBlogArticle(
                                false,
                                blogTarget.senderId.orEmpty(),
                                blogTarget.appId.orEmpty(),
                                blogTarget.articleId.orEmpty(),
                                null
                        )
                    }

                }
                TimelineItemType.ACTION_POST_BLOG_CREATED -> {

                    navigator().openPage(
                            t.data?.blog?.id.orEmpty()
                    )

                }
                TimelineItemType.ACTION_POST_PAGE_UPDATE -> {
                    // Replaces any earlier pageResult observer, so tapping page updates repeatedly
                    // leaves a single callback bound to the latest item.
                    viewModel.pageResult.removeObservers(viewLifecycleOwner)
                    viewModel.pageResult.observe(
                            viewLifecycleOwner,
                            Consumer(23, PageResultCallback(2, this@TimelineFragment, timelineItem))
                    )
                    val hobbyId = t.data?.page?.target?.params?.slug
                    // With no slug, nothing is launched, and the observer stays registered with
                    // nothing new to deliver.
                    hobbyId?.let { id ->
                        viewModel.launch(block = SlugResolveCoroutine(TimelineItemType.PAGE, viewModel, id))
                    }
                }
                TimelineItemType.ACTION_POST_BLOG_ARTICLE_POSTED -> {
                    // When the params chain is null, an article is still opened, using
                    // BlogArticle.EMPTY.
                    val blogArticle = t.data?.article?.target?.params?.let({ blog ->

                        val blogArticle = BlogArticle(
                                id = blog.articleId.orEmpty(),
                                appId = blog.appId,
                                senderId = blog.senderId,
                                title = blog.title
                        )
                        NewsItem(blogArticle)
                    }) ?: NewsItem(BlogArticle.EMPTY)
                    navigator().openArticle(
                            blogArticle.news
                    )
                }
                TimelineItemType.ACTION_POST_PAGE_EVENT_CREATED -> {
                    val eventId = t.data?.event?.slug
                    eventId?.let {
                        // Here the resolve is launched before the eventResult observer is
                        // replaced, which is the reverse of the page branch above.
                        viewModel.launch(block = SlugResolveCoroutine(TimelineItemType.EVENT, viewModel, it))
                    }
                    viewModel.eventResult.removeObservers(viewLifecycleOwner)
                    viewModel.eventResult.observe(
                            viewLifecycleOwner,
                            Consumer(23, DispatchLambda(this@TimelineFragment, 0))
                    )

                }
                // Story posts go through openItemDetail, which passes isReadyForFav as true for
                // them.
                TimelineItemType.STORY_POST -> openItemDetail(timelineItem)
                else -> {
                    navigator().openPost(
                            postId = t.id
                    )
                }
            }
        } catch (e: Exception) {
            showError()
        }
    }

    fun showError() {
        // Removing the old observer first means repeated errors never stack several error
        // observers on the same view.
        viewModel.errorMessage.removeObservers(viewLifecycleOwner)
        viewModel.errorMessage.observe(
                viewLifecycleOwner,
                Consumer(23, DispatchLambda(this@TimelineFragment, 8))
        )
    }

    fun scheduleRefresh() {

        // Schedules a refresh when either live updates or polling is enabled.
        if (viewModel.timelineSettings.config.isLiveUpdateEnabled() || viewModel.timelineSettings.isPollingEnabled()) {

            // Posts one RefreshRunnable per call, delayed by 1000 ms, on the main thread.
            Handler(Looper.getMainLooper()).postDelayed(RefreshRunnable(this, 0), 1000L)
        }
    }

    override fun onImagePickerClick(item: TimelineUiListItem) {
        // The picker is opened with the image-picker key, and the composer is reset afterwards.
        navigator().openImagePicker(this, viewModel.userId, viewModel.userName, "key_open_image_picker", viewModel.userAvatar)
        viewModel.resetComposer()
    }



    override fun scrollToTop() {

        // Skips the scroll when the adapter is empty, so there is no position 0 to scroll to.
        if (timelineAdapter.itemCount > 0) {
            with(binding) {
                timelineRecyclerView.smoothScrollToPosition(0)
            }
        }
    }

    override fun onTimelineItemClick(timelineItem: TimelineUiListItem) {
        // The click and view handling are launched as two separate blocks.
        viewModel.launch(block = ItemClickCoroutine(viewModel, timelineItem))
        viewModel.launch(block = ItemViewCoroutine(viewModel, timelineItem))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 3 is the one used by onKudosCreateClick. A result with code 3 arriving
        // before the first load finishes goes to super instead.
        if (requestCode == 3 && viewModel.hasLoaded()) {

            // A cancelled kudos result with code 3 after loading does nothing and is not passed to
            // super.
            if (resultCode == Activity.RESULT_OK) {

                viewModel.launch(block = EventResultCoroutine(viewModel))
                binding.promptView.setVisibility(View.GONE)

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun openItemDetail(timelineItem: TimelineUiListItem) {
        navigator().openPost(
                postId = timelineItem.timelineItem.id,
                isReadyForFav = timelineItem.timelineItem.type == TimelineItemType.STORY_POST
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        (requireActivity() as Activity).invalidateOptionsMenu()


        // Loads only on first creation. After a recreation, savedInstanceState is non-null and the
        // viewModels() instance already holds its data.
        if (savedInstanceState == null) {

            viewModel.loadTimeline(
                    false
            )
        }
    }

    /** Shown as the home screen's own timeline tab (the feeds tab's timeline is not one): its title goes on the toolbar. */
    override fun onTabSelected() {
        // One observer at a time: the tab is picked again and again while its view lives.
        viewModel.screenTitle.removeObservers(viewLifecycleOwner)
        viewModel.screenTitle.observe(viewLifecycleOwner, Consumer(23, TimelineEventHandler(this, 1)))
    }

    override fun onTokenReceived(postId: String) {

        // The post id from the callback is handed straight to PostActionCoroutine.
        viewModel.launch(block = PostActionCoroutine(viewModel, postId))
    }

    override fun onPause() {

        super.onPause()

        // Only live updates are paused here; a timeline with polling alone launches nothing on
        // pause.
        if (viewModel.timelineSettings.config.isLiveUpdateEnabled()) {
            viewModel.launch(block = PauseCoroutine(viewModel))
        }
    }

    /** The feed adapter's factory (TimelineSupplier builds the adapter from its graph). */
    @Inject
    lateinit var timelineAdapterFactory: app.di2.ComponentHolderM

    /**
     * A null list is still passed to the handler; only the comment subscription loop is skipped.
     */
    fun submitItems(list: androidx.paging.PagedList<TimelineUiListItem>?) {
        // The first commit's list observer: the list or the empty feed's prompt, the rows, the scroll, the refresh.
        TimelineEventHandler(this, 2)(list)
        // The rows' comment events reach the feed (once per item).
        list?.forEach { it?.let(viewModel::subscribeToComments) }
    }

    /**
     * Read-only alias for viewModel, for code that takes the fragment as its host.
     */
    val model: TimelineViewModel get() = viewModel
    /** Where the feed's snackbars show. */
    val snackbarAnchor: View? get() = view

    fun handleItemClick(item: TimelineUiListItem) = openItem(item)

    /**
     * A null item is ignored.
     */
    override fun onClick(item: TimelineUiListItem?) {
        item?.let { openItem(it) }
    }

    /** The "create a post" row opens the composer. */
    override fun onClick() {
        navigator().openImagePicker(this, viewModel.userId, viewModel.userName, "key_open_composer", viewModel.userAvatar)
    }

    /**
     * This overload, chosen by its holder-then-item signature, likes the item.
     */
    override fun onClick(holder: TimelineItemViewHolder, item: TimelineUiListItem) {
        viewModel.like(item)
    }

    override fun onSubscriptionClick(holder: TimelineItemViewHolder, item: TimelineUiListItem) {
        // The subscription click forces a refresh of that single item.
        viewModel.launch(block = ItemRefreshCoroutine(viewModel, item.timelineItem, true))
    }

    override fun onClick(bookmarked: Boolean, view: android.widget.ImageView, holder: TimelineItemViewHolder, item: TimelineUiListItem) {
        // A new BookmarkClickListener is built for each click, and the tapped view is passed to
        // it.
        BookmarkClickListener(bookmarked, view, holder, item).onClick(view)
    }

    override fun onClick(item: TimelineUiListItem, holder: TimelineItemViewHolder) {
        shareUrl(requireContext(), "https://" + viewModel.sessionStore.host() + "/timeline/item/" + item.timelineItem.id)
    }

    override fun onFilePickerClick(item: TimelineUiListItem) {
        navigator().openImagePicker(this, viewModel.userId, viewModel.userName, "key_open_file_picker", viewModel.userAvatar)
    }

    override fun onKudosCreateClick(item: TimelineUiListItem) {
        // Request code 3 matches the branch in onActivityResult.
        startActivityForResult(android.content.Intent(requireContext(),
            com.quaranix.messenger.android.feature.home.kudos.CreateKudosActivity::class.java), 3)
    }

    override fun onClickTranslate(item: app.timeline.tracking.TimelineItem) {
        // The translate action reuses the forced single-item refresh.
        viewModel.launch(block = ItemRefreshCoroutine(viewModel, item, true))
    }

    override fun onItemOpened(item: MoreOptionItem) = onCommentClick(item)

    override fun onItemEdited(item: MoreOptionItem) = onEditClick(item)

    // What the feed's TimelineEventHandler reads
    val adapter: TimelineAdapter get() = timelineAdapter
    val urlHandler: navigation.UrlNavigator get() = urlNavigator()

    /** A row's tap (DispatchingAction 15 to 20): the row's item opens. */
    fun onItemClicked(item: TimelineUiListItem) = openItem(item)

    /**
     * This overload, taking a raw timeline item, opens details by id alone, unlike the
     * TimelineUiListItem overload above.
     */
    fun onItemClicked(item: app.timeline.tracking.TimelineItem) = navigator().openItemDetail(item.id)

    /** A reply row's action (DispatchingAction 18): the item's details open. */
    fun onItemActionClicked(item: TimelineUiListItem) = openItemDetail(item)

    /** A shared row's link (ClickDispatcher 7). */
    fun openLink(url: String) = onUrlClick(url)

    /** A row's comments (DispatchingAction 14) open in the item's details, scrolled to them. */
    override fun commentsNavigator(): comments.CommentsNavigator = object : comments.CommentsNavigator {
        // Only targetId is used; host and targetType do not change where the user is sent.
        override fun openComments(host: comments.CommentsHost, targetType: com.quaranix.messenger.android.io.model.receive.TargetTypeEnum, targetId: String) {
            navigator().openPostDetail(targetId, scrollToComments = true)
        }
    }
}
