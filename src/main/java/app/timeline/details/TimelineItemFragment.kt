/*
 * Shows one timeline item's details: a header view, loading and retry controls, and the post body
 * rendered in Compose. The view is inflated through a data binding in onCreateView. Observers for
 * socket events, story title, errors and refresh are set in onViewCreated, and the base class's
 * onStart then calls bindTimelineItem with each new item. Binding fills the header, applies the
 * loading state when the item carries a hide-menu flag, and recomposes the post content. Callbacks
 * route image opens to downloads, tokens to hiding a post and reports to removing the stored item.
 */
package app.timeline.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.databinding.TimelineItemBinding
import app.attachments.AttachmentOpener as AttachmentHandler
import app.messaging.MimeTypeGuesser
import app.news.OpenImageHandler
import app.setup.ViewExtensions
import setup.toVisibility
import app.timeline.TokenCallback
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import androidx.compose.ui.platform.ViewCompositionStrategy

/**
 * Passes 0 as the layout id; the view comes from the binding inflated in onCreateView.
 */
@AndroidEntryPoint
open class TimelineItemFragment : TimelineItemBaseFragment(0), TokenCallback, OpenImageHandler {

    @Inject
    lateinit var mimeTypeGuesser: MimeTypeGuesser

    @Inject
    lateinit var attachmentHandler: AttachmentHandler

    /**
     * Set in onCreateView, so valid only from then on; bindTimelineItem relies on onStart running
     * after the view exists.
     */
    private lateinit var binding: TimelineItemBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The host's model listens on the shown item's topic (this fragment's own model has no item id).
        (requireActivity() as com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsActivity).requireViewModel()
            .webSocketEvents.observe(viewLifecycleOwner, androidx.lifecycle.Observer(WebSocketEventHandler(this, 0)))
        viewModel.storyTitle.observe(viewLifecycleOwner) { storyTitle ->
            with(binding.incTimelineHeader) {
                // The label is a story's: a post's details (this fragment's other kinds) show none.
                storyTitleTextView.isVisible = !storyTitle.isNullOrEmpty() && this@TimelineItemFragment is StoryPostDetailsFragment
                storyTitleTextView.text = storyTitle
                storyTitleTextView.setTextIsSelectable(true)
            }
        }

        // Each error event is shown as a toast through the shared unhandled-error helper.
        viewModel.errorEvents.observe(viewLifecycleOwner) { event ->
            ViewExtensions.showToastForUnhandledError(requireContext(), event)
        }

        // Any change of the refresh flag re-evaluates every binding expression, so the header
        // picks up the current state.
        viewModel.isRefreshing.observe(viewLifecycleOwner) {
            binding.invalidateAll()
        }
    }

    /**
     * When the caller has no MIME type, one is guessed from the URL before the download starts.
     */
    override fun openImage(downloadUrl: String, mimeType: String?) {
        navigator().downloadFile(downloadUrl, mimeType ?: mimeTypeGuesser.guess(downloadUrl))
    }

    override fun bindTimelineItem(timelineItem: TimelineItemWithMentions) {
        // The base call sets the header click listeners first; nothing else is bound when the item
        // is missing.
        super.bindTimelineItem(timelineItem)
        val item = timelineItem.timeline?.item

        if (item != null) {
            with(binding.incTimelineHeader) {
                timelineHeader.visibility = View.VISIBLE
                (timelineHeader.layoutParams as ConstraintLayout.LayoutParams).topToBottom = timelineHeaderView.id
                timelineHeaderView.visibility = View.VISIBLE
                timelineHeaderView.bind(item, this@TimelineItemFragment, this@TimelineItemFragment)

                // Menu visibility and the loading state are only touched when the item carries the
                // hide-menu flag; a null flag leaves both as they were.
                val hideBurgerMenu = item.timelineData?.hideBurgerMenu
                if (hideBurgerMenu != null) {
                    burgerMenuButton.visibility = hideBurgerMenu.toVisibility()
                    burgerMenuDivider.visibility = hideBurgerMenu.toVisibility()

                    val isLoading = item.isLoading
                    val message = item.text.orEmpty()
                    updateLoadingState(message, isLoading)
                }
                // The composition is disposed with the view tree's lifecycle, and setContent
                // replaces the previous content on every bind.
                postContentComposeView.apply {
                    setViewCompositionStrategy(
                        ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
                    )
                    setContent {
                        // isCommand is true only when hideReactionButtons is exactly true; null
                        // counts as false.
                        PostContent(
                            rootItem = item,
                            reactedUserItems = timelineItem.reactedUserItems,
                            attachmentHandler = attachmentHandler,
                            urlNavigator = { url -> openUrl(url) },
                            markdownRenderer = markwon,
                            isCommand = item.timelineData?.hideReactionButtons == true,
                        )
                    }
                }
            }
        }
    }

    /**
     * Loading shows both spinners and hides the menu and action button; otherwise the reverse
     * applies, and the action button retries the given message.
     */
    fun updateLoadingState(message: String, isLoading: Boolean) {
        if (isLoading) {
            with(binding.incTimelineHeader) {
                messageLoadingView.visibility = View.VISIBLE
                loadingAnimationView.visibility = View.VISIBLE
                timelineBurgerMenu.visibility = View.GONE
                actionButton.visibility = View.GONE
            }
        } else {
            with(binding.incTimelineHeader) {
                loadingAnimationView.visibility = View.GONE
                messageLoadingView.visibility = View.GONE
                timelineBurgerMenu.visibility = View.VISIBLE
                actionButton.visibility = View.VISIBLE
                // Each call replaces the listener, so a retry sends the latest message, e.g. an
                // empty string when the item had no text.
                actionButton.setOnClickListener { viewModel.retryMessage(message) }
            }
        }
    }

    /**
     * A received token hides the post with that id through the model.
     */
    override fun onTokenReceived(postId: String) {
        viewModel.hidePost(postId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TimelineItemBinding.inflate(inflater, container, false)
        // LiveData in binding expressions is observed against the view's lifecycle, not the
        // fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    /** A report of the post [postId] (the shown one when empty) arrived: its stored copy is marked reported. */
    fun updateReportedState(postId: String, isReported: Boolean) {
        val host = (requireActivity() as com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsActivity).requireViewModel()
        // Example: postId "" while the host shows item 7 gives id 7; if the host has no item
        // either, the id stays empty and nothing is removed.
        val id = postId.ifEmpty { host.timelineItem.value?.timelineItem?.id.orEmpty() }
        // A false isReported changes nothing; the stored item is only ever removed here, never
        // restored.
        if (isReported && id.isNotEmpty()) viewModel.launch { viewModel.removeReportedItem(id) }
    }
}
