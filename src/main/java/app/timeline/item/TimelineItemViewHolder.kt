/*
 * Binds one saved bookmark into a recycled list row. bind casts the model, picks a card layout
 * from the ordinal of the bookmark's type, fills that card and then wires the row's open and
 * remove buttons to the bookmark listener. The common action bar is hidden before the branch and
 * again inside each branch, so the row shows only the content plus its own open and remove
 * controls. Ordinal 0, any unlisted ordinal and a null type all go through bindLinkAndAttachments.
 * That method renders the text as markdown, shows previewable images in a carousel and lists
 * links, files and the remaining attachments in a nested list.
 */
package app.timeline.item

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import app.image.listeners.ImageListListener
import app.timeline.tracking.BookmarkListItem
import com.quaranix.messenger.android.io.persistence.data.SavedBookMarkItem
import com.quaranix.messenger.android.ui.recyclerview.NonScrollingLinearLayoutManager
import com.quaranix.winside.engage.android.R
import ui.SpacingItemDecoration
import app.news.OpenImageHandler
import markdown.MarkdownRenderer
import app.contacts.ContactViewHolder
import app.contacts.ItemModel
import app.data.TranslationsProvider
import translations.TranslationsRepository
import mc.TimelineItemBinding
import app.timeline.PermissionsCallback
import n3.SortComparator
import app.timeline.details.LinkAndAttachmentPreviewAdapter as TimelineDetailsLinkAndAttachmentPreviewAdapter
import imagecache.ImageLoader
import app.core.BaseUrlResolver
import app.core.DateFormatHolder.formatDate
import app.core.formatDateRange
import app.core.formatRelativeDate
import app.core.DateFormatHolder.formatTime
import app.util.trimWhitespace
import app.setup.ViewExtensions.setIconTint as setDrawableStart
import app.setup.ViewExtensions.linkifyMentions as setupLinks
import app.timeline.ImageCarousel
import app.attachments.UrlOpener
import zh.teaserImageUrl as teaserUrl
import java.util.Locale

/**
 * Collaborators arrive once per holder and are reused for every bind; the holder keeps no per-item
 * state of its own beyond what it writes into the views and their click listeners.
 */
class TimelineItemViewHolder(
    val binding: TimelineItemBinding,
    private val bookmarkListener: BookmarkListener,
    openImageHandler: OpenImageHandler,
    private val onClickPhotoGallery: ImageListListener,
    private val linkMessageClickedHandler: UrlOpener,
    private val onClickTimelineItemAuthor: PermissionsCallback,
    private val imageLoader: coil.ImageLoader,
    private val imgLoader: ImageLoader,
    private val markwon: MarkdownRenderer,
    private val spacingItemDecoration: SpacingItemDecoration,
    private val translationsRepository: TranslationsRepository,
    private val coilImageLoader: coil.ImageLoader,
    private val imageUrlFormatter: BaseUrlResolver,
    private val lifecycleOwner: LifecycleOwner
) : ContactViewHolder(binding.root) {

    /**
     * Fills the row for one item. The work is done in order: early returns, card selection by type
     * ordinal, then the button listeners, so the listeners are only replaced when a bookmark is
     * actually present.
     */
    override fun bind(model: ItemModel?) {
        // A null model returns here. A non-null model of any other class makes this cast throw,
        // because it is "as", not "as?".
        val listItem = model as BookmarkListItem? ?: return
        // A missing bookmark also returns before any view or listener is touched, so the row keeps
        // whatever an earlier bind wrote into it.
        val item = listItem.bookmark ?: return
        binding.storyTimeline.card.isClickable = false
        binding.removeLabel.text = binding.root.context.getString(R.string.bookmarking_remove_from_list)
        val commonTimelineBinding = binding.commonTimeline
        commonTimelineBinding.actions.actionBar.visibility = View.GONE
        // Branches depend on enum declaration order, so reordering the type's constants silently
        // moves items to another card. A null type gives a null ordinal and falls to else, exactly
        // like ordinal 0.
        when (item.type?.ordinal) {
            0 ->
                bindLinkAndAttachments(item, listItem.linkItems, coilImageLoader, imageUrlFormatter)
            // Event-style card, filled from item.event. The shared message comes from
            // item.sharedTarget.
            1 -> {
                val data = item.event
                val imageTimelineBinding = binding.imageTimeline
                val shareData = item.sharedTarget
                val qList = listItem.linkItems
                imageTimelineBinding.sharedHeader.container.visibility = View.GONE
                commonTimelineBinding.actions.actionBar.visibility = View.GONE
                imageTimelineBinding.card.isClickable = false
                binding.imageContainer.visibility = View.VISIBLE
                imageTimelineBinding.header.bind(item, onClickTimelineItemAuthor)
                imageTimelineBinding.message.also { view ->
                    view.text = shareData?.data?.message?.let { markwon.toMarkdown(it) }
                    setupLinks(view, qList, linkMessageClickedHandler, rowView)
                    view.setLinkTextColor(ContextCompat.getColor(rowView.context, R.color.action_color))
                    // Visibility is decided from the raw message string, not the rendered
                    // markdown. For example, a message of "" hides the view even though the text
                    // was just set.
                    view.visibility = if (shareData?.data?.message.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
                imageTimelineBinding.cover.also {
                    val cover = data?.imageUrls?.cover
                    // A null, empty or whitespace-only cover URL hides the cover, so no load
                    // request is made for it.
                    if (cover.isNullOrBlank()) {
                        it.visibility = View.GONE
                    } else {
                        imgLoader.load(cover).into(it)
                        it.visibility = View.VISIBLE
                    }
                }
                imageTimelineBinding.title.text = data?.title
                val locale = Locale.getDefault()
                // Date and time are only formatted when startDate is present; otherwise the views
                // get null text.
                imageTimelineBinding.date.text = data?.startDate?.let { formatDate(it, locale) }
                imageTimelineBinding.time.text = data?.startDate?.let { formatTime(it, locale) }
                // A missing start or end is passed as "" and a missing allDay as false, so
                // formatDateRange always receives non-null arguments.
                imageTimelineBinding.dateRange.text = formatDateRange(
                    data?.startDate ?: "", data?.endDate ?: "", Locale.getDefault(), data?.allDay ?: false
                )
                imageTimelineBinding.location.text = data?.location
            }
            // File card. Its preview block is filled from item.article, not from a file field.
            4 -> {
                val shareData = item.sharedTarget
                val qList = listItem.linkItems
                commonTimelineBinding.actions.actionBar.visibility = View.GONE
                binding.fileContainer.visibility = View.VISIBLE
                val fileTimelineBinding = binding.fileTimeline
                fileTimelineBinding.sharedHeader.container.visibility = View.GONE
                commonTimelineBinding.card.isClickable = false
                fileTimelineBinding.header.bind(item, onClickTimelineItemAuthor)
                // The rendered span is null when there is no shared message, and null text clears
                // the view before it is hidden below.
                shareData?.data?.message?.let { markwon.toMarkdown(it) }.also { span ->
                    fileTimelineBinding.message.also { view ->
                        view.text = span
                        setupLinks(view, qList, linkMessageClickedHandler, rowView)
                        view.setLinkTextColor(ContextCompat.getColor(rowView.context, R.color.action_color))
                        view.visibility = if (shareData?.data?.message.isNullOrEmpty()) View.GONE else View.VISIBLE
                    }
                }
                item.article.also { articleData ->
                    fileTimelineBinding.preview.also {
                        // A missing sender name or app name prints as an empty string on its side
                        // of the bullet.
                        it.author.text = String.format(
                            "%s \u2022 %s", articleData?.sender?.displayName ?: "", articleData?.app?.name ?: ""
                        )
                        it.title.text = articleData?.title
                        // This card hides date and summary; the article branch further down fills
                        // both.
                        it.date.visibility = View.GONE
                        it.summary.visibility = View.GONE
                        imgLoader.loadAvatar(
                            articleData?.sender?.imageUrls?.avatar,
                            articleData?.sender?.displayNameInitials,
                            articleData?.sender?.color,
                            it.avatar,
                            it.initials
                        )
                    }
                }
            }
            // Page card for ordinals 2 and 3. item.page is preferred, and fallbackPage is used
            // only when page is null.
            3, 2 -> {
                val qList = listItem.linkItems
                val data = item.page ?: item.fallbackPage
                val postTimelineBinding = binding.postTimeline
                val shareData = item.sharedTarget
                postTimelineBinding.sharedHeader.container.visibility = View.GONE
                commonTimelineBinding.actions.actionBar.visibility = View.GONE
                binding.postContainer.visibility = View.VISIBLE
                postTimelineBinding.header.bind(item, onClickTimelineItemAuthor)
                postTimelineBinding.message.also { view ->
                    view.text = shareData?.data?.message?.let { markwon.toMarkdown(it) }
                    setupLinks(view, qList, linkMessageClickedHandler, rowView)
                    view.setLinkTextColor(ContextCompat.getColor(rowView.context, R.color.action_color))
                    view.visibility = if (shareData?.data?.message.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
                data?.also { postData ->
                    postTimelineBinding.name.text = postData.name
                    val label = postData.category
                    // When category is null, toString() yields the text "null". That text is never
                    // seen, because the isNullOrEmpty check below hides the view in that case.
                    val labelStr = label.toString()
                    postTimelineBinding.category.text = labelStr
                    postTimelineBinding.category.visibility =
                        if (label.isNullOrEmpty()) View.GONE else View.VISIBLE

                    // The privacy label carries only an icon. Text is cleared and the start
                    // drawable is the globe for public pages and the lock otherwise; the other
                    // three drawable slots get 0.
                    postTimelineBinding.privacy.text = ""
                    postTimelineBinding.privacy.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        if (postData.isPublic) {
                            R.drawable.ic_globe_12dp
                        } else {
                            R.drawable.ic_lock_n200_12dp
                        },
                        0,
                        0,
                        0
                    )
                    // memberCount is shown as its plain number, for example 12 becomes "12", with
                    // the colleagues icon placed through setDrawableStart.
                    postTimelineBinding.memberCount.text = postData.memberCount.toString()
                    setDrawableStart(
                        postTimelineBinding.memberCount,
                        R.drawable.ic_bar_icon_colleagues,
                        R.dimen.content_margin_third
                    )
                    imgLoader.loadAvatar(
                        postData.imageUrls?.avatar,
                        postData.initials,
                        postData.color,
                        postTimelineBinding.avatar,
                        postTimelineBinding.initials
                    )
                }
            }
            // Article card drawn in the eventTimeline binding. Nothing past the shared message is
            // filled when item.article is null.
            5 -> {
                val data = item.article
                val eventTimelineBinding = binding.eventTimeline
                val shareData = item.sharedTarget
                val qList = listItem.linkItems
                eventTimelineBinding.sharedHeader.container.visibility = View.GONE
                commonTimelineBinding.actions.actionBar.visibility = View.GONE
                binding.eventContainer.visibility = View.VISIBLE
                eventTimelineBinding.card.isClickable = false
                eventTimelineBinding.header.bind(item, onClickTimelineItemAuthor)
                eventTimelineBinding.message.also { view ->
                    view.text = shareData?.data?.message?.let { markwon.toMarkdown(it) }
                    setupLinks(view, qList, linkMessageClickedHandler, rowView)
                    view.setLinkTextColor(ContextCompat.getColor(rowView.context, R.color.action_color))
                    view.visibility = if (shareData?.data?.message.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
                data?.also { articleTimelineData ->
                    eventTimelineBinding.preview.also {
                        // Here sender is read without a null check, unlike the file branch.
                        it.author.text = articleTimelineData.sender.displayName
                        it.title.text = articleTimelineData.title
                        // publishedAt is formatted relative to now using the row's resources; a
                        // missing value leaves an empty date rather than stale text.
                        it.date.text = articleTimelineData.publishedAt?.let {
                            formatRelativeDate(it, rowView.context.resources)
                        } ?: ""
                        it.summary.text = articleTimelineData.summary
                        imgLoader.loadAvatar(
                            articleTimelineData.sender.imageUrls?.avatar,
                            articleTimelineData.sender.displayNameInitials,
                            articleTimelineData.sender.color,
                            it.avatar,
                            it.initials
                        )
                        // The elvis applies to the result of also, which is the non-null teaser
                        // image itself. So run only executes when teaserImage is null, and it
                        // hides the image view.
                        articleTimelineData.teaserImage?.also { coverImage ->
                            imgLoader.loadImage(
                                teaserUrl(coverImage),
                                coverImage.width.toString(),
                                coverImage.height.toString(),
                                lifecycleOwner,
                                imgLoader.load(teaserUrl(coverImage))
                            ).into(it.image)
                            it.image.visibility = View.VISIBLE
                        } ?: run {
                            it.image.visibility = View.GONE
                        }
                    }
                }
            }
            // Story card. Its body is composed rather than inflated from views.
            10 -> {
                val storyTimelineBinding = binding.storyTimeline
                storyTimelineBinding.card.isClickable = false
                storyTimelineBinding.storyHeader.binding.actionIcon.visibility = View.GONE
                commonTimelineBinding.actions.actionBar.visibility = View.GONE
                // highlighted and seen are nullable; only an explicit true shows the badge or the
                // seen indicator, while null behaves like false.
                storyTimelineBinding.badge.visibility =
                    if (item.highlighted == true) View.VISIBLE else View.GONE
                if (item.seen == true) {
                    storyTimelineBinding.seenIndicator.visibility = View.VISIBLE
                    storyTimelineBinding.unseenIndicator.visibility = View.GONE
                } else {
                    storyTimelineBinding.seenIndicator.visibility = View.GONE
                    storyTimelineBinding.unseenIndicator.visibility = View.VISIBLE
                }
                storyTimelineBinding.storyHeader.apply {
                    visibility = View.VISIBLE
                    setContent(item)
                }
                // This requires the injected repository to also be a TranslationsProvider; any
                // other implementation makes the cast throw.
                val translations = translationsRepository as TranslationsProvider
                // Both strings are read before setContent, so the composable receives plain values
                // instead of the repository.
                val readMore = translations.getFormattedString(R.string.timeline_read_more)
                val translate = translations.getString(R.string.translate)
                storyTimelineBinding.content.setContent {
                    StoryContent(item, readMore, translate)
                }
            }
            // Action card. Its button reports the same click as the row's open button.
            11 -> {
                binding.actionContainer.visibility = View.VISIBLE
                commonTimelineBinding.actions.actionBar.visibility = View.GONE
                val actionTimelineBinding = binding.actionTimeline
                actionTimelineBinding.content.title.text = item.actionTitle
                actionTimelineBinding.content.description.text = item.actionText
                val button = actionTimelineBinding.content.button
                button.text = item.actionButtonText
                actionTimelineBinding.footer.actions.visibility = View.GONE
                button.setOnClickListener { bookmarkListener.onBookmarkClicked(item) }
            }
            else -> bindLinkAndAttachments(item, listItem.linkItems, coilImageLoader, imageUrlFormatter)
        }
        // Set after every branch, so each row that passes the early returns routes open and remove
        // to the listener for the current bookmark.
        binding.openButton.setOnClickListener { bookmarkListener.onBookmarkClicked(item) }
        binding.removeButton.setOnClickListener { bookmarkListener.onRemoveBookmark(item) }
    }

    /**
     * eventIds is the link item list from the bookmark list item and is handed to setupLinks for
     * the message. Call it only from bind, because it expects binding to hold this row.
     */
    private fun bindLinkAndAttachments(
        item: SavedBookMarkItem,
        eventIds: List<Any?>,
        imageLoader: coil.ImageLoader,
        imageUrlFormatter: BaseUrlResolver
    ) {
        with(binding) {
            storyTimeline.storyHeader.visibility = View.GONE
            commonTimeline.actions.actionBar.visibility = View.GONE
            // Replaces the content's layout params with a full-width, wrap-height block with all
            // four margins set to zero.
            val params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(0, 0, 0, 0)
            commonTimeline.content.layoutParams = params
            commonTimeline.body
                .header
                .bind(item, onClickTimelineItemAuthor)

            commonTimeline.sharedHeader.container.visibility = View.GONE
            commonContainer.visibility = View.VISIBLE
            commonTimeline.card.isClickable = false

            // The text is rendered as markdown and then trimmed, so the ellipsis check below sees
            // the real last character and not trailing whitespace.
            val htmlText = item.text.toString()
            val message =
                markwon.toMarkdown(htmlText)
                    .let {
                        it.trimWhitespace()
                    }
            with(commonTimeline.body.attachmentList) {
                // Every bind installs a new layout manager and a new adapter on the list; the
                // spacing is added once.
                layoutManager = NonScrollingLinearLayoutManager(root.context)
                // The check tests for any decoration, not this one specifically.
                if (itemDecorationCount == 0) addItemDecoration(spacingItemDecoration)
                // Must run before the attachment list is filled further down, because that code
                // casts list.adapter back to this adapter class.
                adapter = TimelineDetailsLinkAndAttachmentPreviewAdapter(
                    imgLoader,
                    linkMessageClickedHandler
                )
            }
            commonTimeline.body.message.also { textView ->
                textView.text = message
                setupLinks(textView, eventIds, linkMessageClickedHandler, rowView)
                textView.setLinkTextColor(ContextCompat.getColor(rowView.context, R.color.action_color))
            }
            // A trailing ellipsis marks a shortened text, so offer "read more"
            commonTimeline.body.readMore.visibility = if (message.isNotEmpty() && message.last() == '…')
                View.VISIBLE else View.GONE

            val allAttachments = item.attachments
            // Hidden first so that a null attachment list, which skips the block below, still
            // leaves no carousel from an earlier bind.
            commonTimeline.body.imageGallery.visibility = View.GONE
            allAttachments?.also { data ->
                data.filter {
                    it.isImage() && it.hasPreview()
                }.map {
                    it.toImagePreview()
                }.also { images ->
                    if (images.isNotEmpty()) {
                        commonTimeline.body.imageGallery.setContent {
                            ImageCarousel(images, onClickPhotoGallery, imageUrlFormatter, imageLoader)
                        }
                        commonTimeline.body.imageGallery.visibility = View.VISIBLE
                    } else {
                        commonTimeline.body.imageGallery.visibility = View.GONE
                    }
                }
            }

            // Order in the list is link previews, then files, each sorted with its own comparator,
            // then the remaining attachments in their original order.
            val combinedItems = mutableListOf<Any?>()
            item.linkPreviews?.also {
                val files = it.sortedWith(SortComparator(5))
                combinedItems.addAll(files)
            }
            item.files?.also {
                val files = it.sortedWith(SortComparator(6))
                combinedItems.addAll(files)
            }
            allAttachments?.also {
                val files = it.filterNot {
                    (it.isImage() && it.hasPreview())
                }
                combinedItems.addAll(files)
            }
            commonTimeline.body.attachmentList.also {
                // For example, 2 link previews, 1 file and 3 attachments of which 2 are
                // previewable images give a carousel of 2 and a list of 4 entries. With nothing to
                // list, the view is hidden.
                if (combinedItems.isNotEmpty()) {
                    it.visibility = View.VISIBLE
                    val adapter = it.adapter as TimelineDetailsLinkAndAttachmentPreviewAdapter
                    adapter.entries = combinedItems
                    // The whole list is replaced each bind, so a full data-set change is reported
                    // instead of per-item updates.
                    adapter.notifyDataSetChanged()
                } else {
                    it.visibility = View.GONE
                }
            }
        }
    }
}
