/*
 * Shows one timeline post on a details screen. The view is inflated through a binding, and each
 * call to bindTimelineItem fills the post's views from the item's details: the reported state, the
 * praise or plain text with mention links, the pinned state, the image gallery, a mixed preview
 * list and the translate button. The view model supplies strings, the translation flag, the page
 * title and error events, and the page title drives the activity title. bindTimelineItem needs the
 * binding to exist already. Repeated binds reuse one spacing decoration and replace the error
 * observer rather than stacking them.
 */
package app.timeline.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.quaranix.messenger.android.io.model.receive.TimelineItemType
import com.quaranix.winside.engage.android.R
import databinding.TimelineDetailsPostBinding
import extensions.bindMentions
import app.setup.setVisible
import praise.formatRecipientNames
import praise.translatePraiseReason
import translations.TranslationsRepository
import java.util.Date
import javax.inject.Inject

class TimelineDetailsFragment :
    HiltInjectableFragment(R.layout.fragment_timeline_details_post, 0) {

    companion object {
        const val DEFAULT_POSITION = 0
    }

    /**
     * Set in onCreateView; a bind before the view exists would read an uninitialized lateinit and
     * throw.
     */
    lateinit var binding: TimelineDetailsPostBinding

    @Inject
    lateinit var translationsRepository: TranslationsRepository

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = TimelineDetailsPostBinding.inflate(inflater, container, false)
        // Data-bound observations then follow the view lifecycle, so they stop when the view is
        // destroyed rather than when the fragment is.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each page title emission becomes the activity title while the view lifecycle is active.
        viewModel.pageTitle.observe(viewLifecycleOwner) {
            view.onRequestSubscriptionClick(it)
        }
    }

    override fun bindTimelineItem(timelineItem: TimelineItemWithMentions) {
        super.bindTimelineItem(timelineItem)

        timelineItem.timeline?.let { timeline ->
            val item = timeline.item
            binding.postContent.reportedNotice.setMessage(viewModel.getString(R.string.timeline_feed_item_reported))
            // A null isReported counts as not reported, so the notice is hidden and the body
            // shown; the two views always have opposite visibility.
            binding.postContent.reportedNotice.container.isVisible = item.isReported == true
            binding.postContent.postBody.isVisible = item.isReported != true

            val isPraise = timeline.item.type == TimelineItemType.PRAISE
            binding.postContent.praiseHeader.isVisible = isPraise
            if (isPraise) {
                binding.postContent.praiseHeader.setContent {
                    PreviewComposable(timelineItem = item)
                }
            }
            val text = if (isPraise) {
                // Praise text exists only when recipients are set; with null recipients the text
                // stays null and the body is left unbound. The result is markdown with the sender
                // in bold, e.g. "**sender** reason recipients".
                item.recipients?.let { praisedBy ->
                    val singlePraised = item.sender?.displayName
                    val singleReason =
                        translationsRepository.translatePraiseReason(item.data?.praise?.reason)
                    val titleMultipleText =
                        formatRecipientNames(praisedBy)
                    "**$singlePraised** $singleReason $titleMultipleText"
                }
            } else {
                // Other posts use data.text and fall back to data.message when the text is null.
                item.data?.text ?: item.data?.message
            }

            text?.let {
                binding.postContent.postText.run {
                    setText(markwon.toMarkdown(it))
                    val contacts =
                        if (isPraise) {
                            item.recipients?.map { contact -> contact.toContact() }
                        } else {
                            timelineItem.mentions
                        }
                    bindMentions(
                        contacts,
                        this@TimelineDetailsFragment,
                        mentionListener
                    )
                    setLinkTextColor(ContextCompat.getColor(context, R.color.action_color))
                }
                // Read more shows only when the text ends with the ellipsis character: "Long
                // post…" shows it, while "Short post" or an empty text does not. The emptiness
                // check keeps last() from throwing.
                binding.postContent.readMore.isVisible = it.isNotEmpty() && it.last() == '\u2026'
            }

            binding.postContent.tasksContainer.bind(item, this, this)

            // Shown while the item is pinned and the pin has not expired yet
            binding.pinnedBanner.root.isVisible = item.isPinned == true &&
                    (item.pinnedUntil ?: 0L) > Date().time

            // Only image attachments with a thumbnail go to the gallery; the complementary filter
            // further down sends every other attachment to the preview list, so each attachment
            // appears in exactly one of the two places.
            val imagePreviews = timeline.attachments
                .filter { it.isImage() }
                .filter { it.hasThumbnail() }
                .map { it.toImagePreview() }

            // An empty gallery is hidden rather than given empty content.
            if (imagePreviews.isNotEmpty()) {
                binding.postContent.imageGallery.setContent {
                    AttachmentPreview(imagePreviews, this@TimelineDetailsFragment, mediaLoader)
                }
                binding.postContent.imageGallery.isVisible = true
            } else {
                binding.postContent.imageGallery.isVisible = false
            }

            // Filled in a fixed order (link previews, then linked contents, then non-gallery
            // attachments), and the adapter receives this mixed list as it is.
            val links: MutableList<Any> = mutableListOf()
            with(item) {
                // Sorted by reasonDescription with null reasons first; sortedWith is stable, so
                // null or equal keys keep their order. For example, the reasons b, null, a become
                // null, a, b.
                this.linkPreviews?.sortedWith { previewA, previewB ->
                    when {
                        previewA.reasonDescription != null &&
                            previewB.reasonDescription != null -> {
                            previewA.reasonDescription.compareTo(previewB.reasonDescription!!)
                        }
                        previewA.reasonDescription == null &&
                            previewB.reasonDescription != null -> {
                            -1
                        }
                        previewA.reasonDescription != null &&
                            previewB.reasonDescription == null -> {
                            1
                        }
                        else -> {
                            0
                        }
                    }
                }
                    ?.let { sortedList ->
                        links.addAll(sortedList)
                    }
                // Linked contents get the same ordering by text with nulls first, e.g. y, null, x
                // becomes null, x, y.
                this.linkedContents?.sortedWith { previewA, previewB ->
                    when {
                        previewA.text != null && previewB.text != null -> {
                            previewA.text.compareTo(previewB.text!!)
                        }
                        previewA.text == null && previewB.text != null -> {
                            -1
                        }
                        previewA.text != null && previewB.text == null -> {
                            1
                        }
                        else -> {
                            0
                        }
                    }
                }
                    ?.let { sortedList -> links.addAll(sortedList) }
            }

            val attachments = timeline.attachments.filterNot { it.isImage() && it.hasThumbnail() }
            links.addAll(attachments)

            val previewList = binding.postContent.previewList
            previewList.run {
                // With nothing to show, the list is hidden and the adapter keeps its previous
                // data.
                if (links.isNotEmpty()) {
                    isVisible = true
                    layoutManager = linkPreviewLayoutManager
                    // The spacing decoration is added only once
                    var decorationAdded = false
                    // Scanning for the decoration stops repeated binds from adding it again, which
                    // would add its spacing once more on each rebind.
                    for (index in 0 until itemDecorationCount) {
                        if (getItemDecorationAt(index) == attachmentsSpacingItemDecoration) {
                            decorationAdded = true
                            break
                        }
                    }
                    if (!decorationAdded) {
                        addItemDecoration(attachmentsSpacingItemDecoration)
                    }
                    previewsAdapter.list = links
                    // The whole list is replaced, so a full refresh is signalled before the
                    // adapter is attached.
                    previewsAdapter.notifyDataSetChanged()
                    adapter = previewsAdapter
                } else {
                    isVisible = false
                }
            }
            binding.postContent.translateButton.run {
                // Shown only when the item is translatable and the feature manager has translation
                // enabled.
                setVisible(
                    item.isTranslatable &&
                        viewModel.featureManager.isTranslationEnabled()
                )
                // The label reads show original once the data is translated; missing data counts
                // as untranslated.
                this.text =
                    if (item.data != null &&
                        item.data!!.isTranslated
                    ) {
                        viewModel.getText(R.string.show_original)
                    } else {
                        viewModel.getText(R.string.translate)
                    }
                setOnClickListener {
                    viewModel.onTranslateClick(timelineId = item.id)
                }
            }
        }
        // Removing the earlier observers first keeps one error observer however often the item is
        // rebound. It observes the fragment's lifecycle, not the view's, and null events are
        // ignored.
        viewModel.errorEvents.removeObservers(this)
        viewModel.errorEvents.observe(this) { event ->
            if (event != null) {
                onEventError(event)
            }
        }
    }

    /** The view model the socket events of the screen reach (a report marks the item reported). */
    fun uiModel() = viewModel
    /** The view mention links are tapped in. */
    val mentionListener: View? get() = view

    /**
     * requireContext throws when the fragment is not attached, so this must run while it is
     * attached.
     */
    fun onEventError(event: Throwable) = app.setup.ViewExtensions.showToastForUnhandledError(requireContext(), event)

    /** Shows [title] as the screen's title. */
    private fun View.onRequestSubscriptionClick(title: String) {
        // activity is null while the fragment is detached, and then no title is set.
        activity?.title = title
    }
}
