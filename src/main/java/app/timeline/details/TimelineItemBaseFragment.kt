/*
 * Shared base for the timeline item details fragments. It ties the fragment to its host
 * TimelineDetailsActivity in onAttach and builds the preview adapter, layout manager and spacing
 * in onCreate. Between onStart and onStop it observes the view model's item, details and optional
 * comms post, binding each into a TimelineItemWithMentions. Header listeners and subclasses reach
 * the host's click callbacks and the preview parts through getters. Menu actions are routed to the
 * navigator, the activity's model or a share link.
 */
package app.timeline.details

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import app.attachments.UrlOpener
import app.core.DateFormatHolder
import app.core.dpToPx
import ui.SpacingItemDecoration
import errors.ErrorHandler
import imagecache.ImageLoader
import app.options.MoreOptionItem
import app.setup.shareLink
import app.timeline.PermissionsCallback
import app.timeline.TimelineItemCallback
import app.timeline.TimelineItemClickCallback
import app.timeline.tracking.CommentCounts as Sender
import app.base.BaseBindingFragment as ContactSelectionFragment
import navigation.launchUrl
import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsActivity
import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsViewModel
import com.quaranix.messenger.android.ui.recyclerview.NonScrollingLinearLayoutManager
import com.quaranix.winside.engage.android.R
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Acts as its own UrlOpener, item callback and permissions callback, so child views and listeners
 * are handed this fragment.
 */
abstract class TimelineItemBaseFragment(layoutId: Int) : ContactSelectionFragment(layoutId),
    UrlOpener,
    TimelineItemCallback, PermissionsCallback {
    lateinit var layoutManager: NonScrollingLinearLayoutManager

    lateinit var adapter: LinkAndAttachmentPreviewAdapter

    lateinit var itemDecoration: androidx.recyclerview.widget.RecyclerView.ItemDecoration

    /**
     * The model is scoped to this fragment, not to the activity; the activity's own model is
     * fetched separately where it is needed.
     */
    val viewModel: TimelineDetailsViewModel by viewModels(ownerProducer = { this })

    private lateinit var navigationListener: TimelineItemClickCallback

    private lateinit var actionListener: PermissionsCallback

    @Inject
    lateinit var markwon: markdown.MarkdownRenderer

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var dateFormatter: DateFormatHolder

    @Inject
    lateinit var coilImageLoader: coil.ImageLoader

    @Inject
    lateinit var errorHandler: ErrorHandler

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a TimelineDetailsActivity; any other host makes this cast throw
        // ClassCastException before either listener is stored.
        context as TimelineDetailsActivity
        navigationListener = context as TimelineItemClickCallback
        actionListener = context as PermissionsCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter gets this fragment as its UrlOpener, so link taps come back to openUrl.
        adapter = LinkAndAttachmentPreviewAdapter(imageLoader, this)
        layoutManager = NonScrollingLinearLayoutManager(requireActivity())
        // Previews are spaced 4 dp apart, converted to pixels for the decoration.
        val spacingPx = dpToPx(4)
        itemDecoration = SpacingItemDecoration(spacingPx, 0, true)
    }

    override fun onStart() {
        super.onStart()
        // Mentions come from details if these are already loaded; until then the item is bound
        // with none.
        viewModel.itemState.observe(this) {
            bindTimelineItem(TimelineItemWithMentions(it, viewModel.details.value?.mentions.orEmpty()))
        }
        // The colleagues the texts mention are looked up once: the shown item is bound again with them.
        viewModel.details.observe(this) { details -> viewModel.itemState.value?.let { bindTimelineItem(TimelineItemWithMentions(it, details.mentions)) } }
        // The comms post source is optional; when present, each non-null post is converted to item
        // details and bound without mentions.
        val value = viewModel.commsPostLive
        if (value != null) {
            value.observe(this) {
                it?.let { post -> bindTimelineItem(TimelineItemWithMentions(post.toItemDetails(), emptyList())) }
            }
        }
    }

    /**
     * Only sets up the header click listeners, and only when the item has a timeline; subclasses
     * bind the rest after calling this.
     */
    open fun bindTimelineItem(timelineItem: TimelineItemWithMentions) {
        if (timelineItem.timeline != null) {
            view?.findViewById<TextView>(R.id.markAsReadTextView)
                ?.setOnClickListener(TimelineHeaderClickListener(this, timelineItem))
            view?.findViewById<ImageView>(R.id.avatar_view_image)
                ?.setOnClickListener(TimelineHeaderClickListener(timelineItem, this))
        }
    }

    /**
     * Observers were added in onStart with the fragment as owner and as new lambdas each time, so
     * removing them here keeps a restart from stacking duplicate bindings.
     */
    override fun onStop() {
        super.onStop()
        viewModel
            .itemState
            .removeObservers(
                this
            )
        viewModel.details.removeObservers(this)
        viewModel.commsPostLive?.removeObservers(
            this
        )
    }

    override fun onPermissionsChanged(sender: Sender) {
        try {
            // If opening the profile throws, the no-permission message is shown instead; old
            // observers are removed first, so repeated failures leave a single observer.
            navigator().openSenderProfile(sender)
        } catch (exception: Exception) {
            viewModel.noPermissionMessage.removeObservers(viewLifecycleOwner)
            viewModel.noPermissionMessage.observe(viewLifecycleOwner, androidx.lifecycle.Observer(DetailsEventHandler(this, 0)))
        }
    }

    override fun onItemEdited(moreOptionItem: MoreOptionItem) {
        navigator().openTimelineItem(moreOptionItem.id, openEditor = true)
    }

    /**
     * The item is deleted on the server through the screen's model, which then closes the screen.
     */
    override fun onItemRemoved(moreOptionItem: MoreOptionItem) {
        val value = moreOptionItem.id
        // The activity's model is used rather than this fragment's: CloseOnFinishLambda gets that
        // model and the id and runs as its launch block.
        val model = (requireActivity() as TimelineDetailsActivity).requireViewModel()
        @Suppress("UNCHECKED_CAST")
        model.launch(block = CloseOnFinishLambda(model, value) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
    }

    override fun onItemLiked(moreOptionItem: MoreOptionItem) {
        val context = requireContext()
        val id = moreOptionItem.id
        // The link is built from the model's current host and the item id, so it follows whichever
        // host the model reports.
        val physicalBaseUrl = viewModel.host()
        shareLink(
            context,
            "https://$physicalBaseUrl/timeline/item/$id"
        )
    }

    override fun onItemOpened(moreOptionItem: MoreOptionItem) {
        navigator().openTimelineItem(moreOptionItem.id, true)
    }

    override fun openUrl(url: String) {
        try {
            launchUrl(requireContext(),
                url
            )
        } catch (exception: Exception) {
            // Any exception from launching the URL goes to the error handler instead of
            // propagating.
            errorHandler.handle(
                exception
            )
        }
    }

    /** The host's item-click and author-click callbacks, as the header listeners read them. */
    val onClickMarkAsReadHeader: TimelineItemClickCallback get() = navigationListener
    val onClickTimelineItemAuthor: PermissionsCallback get() = actionListener
    /**
     * These getters read lateinit fields set in onAttach and onCreate; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    val linkPreviewLayoutManager get() = layoutManager
    val attachmentsSpacingItemDecoration get() = itemDecoration
    val previewsAdapter get() = adapter
    /** A tap on a shared card opens what it shares (the wiki card: ClickDispatcher case 22). */
    fun onPostClicked(item: TimelineItemWithMentions) = app.contacts2.ClickDispatcher(22, this, item).onClick(view)
    /**
     * The fragment itself serves as the URL opener.
     */
    fun getUrlNavigator(): UrlOpener = this
}
