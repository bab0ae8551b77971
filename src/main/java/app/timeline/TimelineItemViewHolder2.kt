/*
 * Fills one timeline card from a TimelineUiListItem: the header, the message text with linked
 * mentions, the pinned marker, the image gallery, the reported state, the action footer, the link,
 * embed and attachment previews, and the translate toggle. The constructor's callbacks are kept in
 * private fields, and several of them are exposed again as public fields, which the praise header
 * composable reads from this holder. bind stores the list item in the inherited item, and every
 * other part of the card is drawn from its timelineItem. The footer flags come from the item's
 * permissions, its read-only flag and the permissions in shared prefs, and are also passed to the
 * inherited bindItem.
 */
package app.timeline

import androidx.compose.runtime.currentComposer
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.timeline.details.LinkAndAttachmentPreviewAdapter as TimelineDetailsLinkAndAttachmentPreviewAdapter
import com.quaranix.winside.engage.android.R
import app.attachments.UrlOpener
import app.contacts.ItemModel
import app.contacts2.ClickDispatcher
import base.FeatureManager
import databinding.TimelineItemBinding as ItemTimelineBinding
import app.gallery.TimelineGalleryContent
import app.image.listeners.ImageListListener
import markdown.MarkdownRenderer
import app.praise.PraiseFormatter
import app.prefs.shared.SharedPrefsStorage
import app.prefs.shared.TimelineUiListItem
import translations.TranslationsRepository as TranslationsProvider
import translations.TranslationsRepository
import app.setup.ViewExtensions
import share.ShareClick
import app.core.BaseUrlResolver
import app.util.trimWhitespace
import imagecache.ImageLoader
import java.util.Date

class TimelineItemViewHolder2(
    private val binding: ItemTimelineBinding,
    imgLoader: ImageLoader,
    private val featureManager: FeatureManager,
    sharedPrefsStorage: SharedPrefsStorage,
    onClickMarkAsReadHeader: TimelineItemClickCallback,
    linkMessageClickedHandler: UrlOpener,
    onClickPhotoGallery: ImageListListener,
    onClickTimelineItemAuthor: PermissionsCallback,
    markwon: MarkdownRenderer,
    onLikeTimelineItem: LikeTimelineItemListener,
    onClickSubscription: SubscriptionClickListener,
    moreOptionsCallback: TimelineItemCallback,
    timelinePermissions: TimelinePermissions,
    translationsRepository: TranslationsRepository,
    onClickBookmarkItem: BookmarkItemClickListener,
    onClickTranslate: TokenCallback,
    onClickShareItem: ShareClick,
    imageUrlFormatter: BaseUrlResolver,
    coilImageLoader: coil.ImageLoader,
    private val showReactions: Boolean
) : TimelineItemViewHolder(
    binding,
    onLikeTimelineItem,
    onClickTimelineItemAuthor,
    onClickSubscription,
    timelinePermissions,
    onClickBookmarkItem,
    onClickShareItem
) {
    /**
     * Plain constructor parameters cannot be reached from bind, so the ones it needs are copied
     * into private fields here.
     */
    private val sharedPrefs = sharedPrefsStorage
    private val markAsReadHeader = onClickMarkAsReadHeader
    private val linkClickedHandler = linkMessageClickedHandler
    private val photoGallery = onClickPhotoGallery
    private val timelineAuthor = onClickTimelineItemAuthor
    private val linkMarkdown = markwon
    private val optionsCallback = moreOptionsCallback
    private val translations = translationsRepository
    private val translateClick = onClickTranslate
    private val urlFormatter = imageUrlFormatter
    private val coilLoader = coilImageLoader

    // What the praise header (TimelineHeaderContent) reads
    @JvmField val linkMessageClickedHandler: UrlOpener = linkClickedHandler
    @JvmField val markwon: MarkdownRenderer = linkMarkdown
    @JvmField val translationsRepository: TranslationsRepository = translations
    @JvmField val imageUrlFormatter: BaseUrlResolver = urlFormatter
    @JvmField val coilImageLoader: coil.ImageLoader = coilLoader

    /**
     * A null or non-TimelineUiListItem argument leaves item null; in the null case the whole run
     * block is skipped and only the header listener is set.
     */
    override fun bind(listItem: ItemModel?) {
        val timelineUiListItem = listItem as TimelineUiListItem?
        item = timelineUiListItem

        // This is set before the null check, so the header gets a listener even when the item is
        // null.
        binding.header.headerContainer.setOnClickListener(
            ClickDispatcher(10, timelineUiListItem, this)
        )

        item?.timelineItem?.run {
            binding.content.reactionsHeader.apply {
                // When reactions are off the header is only hidden, and setContent is not called
                // again for it.
                visibility = if (showReactions) View.VISIBLE else View.GONE
                if (showReactions) {
                    setContent {
                        TimelineHeaderContent(this@run, this@TimelineItemViewHolder2, timelineUiListItem, 1).invoke(currentComposer, 0)
                    }
                }
            }

            // With reactions on, the text is the praise sentence "**Sender** type recipients".
            // Otherwise it is the item's markdown with whitespace trimmed. If either source is
            // null, the text is cleared (praise) or an empty one is set (post).
            val itemText = if (showReactions) {
                // Only the praise sentence uses PraiseFormatter; the sender's name is wrapped in
                // bold markdown before rendering.
                praiseRecipients?.let {
                    linkMarkdown.toMarkdown(
                        "**${sender?.displayName}** ${PraiseFormatter.typeText(translations, data?.praise?.type)} ${PraiseFormatter.recipientNames(it)}"
                    )
                }
            } else {
                (data?.text ?: data?.message).orEmpty().let {
                    linkMarkdown.toMarkdown(it).trimWhitespace()
                }
            }
            if (itemText == null) {
                binding.content.messageText.setText("")
                binding.content.readMore.visibility = View.GONE
            }
            itemText?.let { t ->
                binding.content.messageText.apply {
                    setText(t)
                    // Mentions to make tappable come from the praise recipients, converted to
                    // contacts, when reactions are on, and otherwise from the list item's
                    // mentions.
                    ViewExtensions.linkifyMentions(
                        this,
                        if (showReactions) praiseRecipients?.map { it.toContact() } else timelineUiListItem?.mentions,
                        linkClickedHandler,
                        itemView
                    )
                    setLinkTextColor(ContextCompat.getColor(itemView.context, R.color.action_color))
                    // Read more shows only when the rendered text ends with the single ellipsis
                    // character. The isNotEmpty check keeps last() from throwing on an empty text.
                    binding.content.readMore.visibility =
                        if (t.isNotEmpty() && t.last() == '…') View.VISIBLE else View.GONE
                }
            }

            binding.content.itemHeader.bind(this@run, optionsCallback, timelineAuthor)
            binding.header.pinnedIcon.run {
                // pinnedUntil is compared with the current time in milliseconds, and a null value
                // counts as 0. So a pinned item shows the icon only while its end time is still
                // ahead: one pinned until an hour ago shows nothing.
                visibility =
                    if (isPinned == true && (pinnedUntil ?: 0L) > Date().time) View.VISIBLE else View.GONE
            }

            // The gallery is hidden first, so a reused view stays hidden when attachments is null
            // and the block below is skipped.
            binding.content.gallery.visibility = View.GONE
            attachments?.run {
                // Only image attachments with a preview go to the gallery. The rest go to the
                // preview list further down, so each attachment appears in exactly one place.
                val photos = this.filter { it.isImage() && it.hasPreview() }
                val list = photos.map { it.toGalleryImage() }
                binding.content.gallery.run {
                    if (list.isNotEmpty()) {
                        this.visibility = View.VISIBLE
                        setContent {
                            TimelineGalleryContent(list, photoGallery, urlFormatter, coilLoader)
                        }
                    } else {
                        this.visibility = View.GONE
                    }
                }
            }

            val translationsProvider = translations as TranslationsProvider
            val isItemReported = isReported == true
            binding.content.reported.apply {
                // The reported label and the body are switched together: a reported item shows the
                // label and hides the body, and a null isReported counts as not reported.
                setReportedText(translationsProvider.translateLive(R.string.timeline_feed_item_reported))
                reportedLabel.visibility = if (isItemReported) View.VISIBLE else View.GONE
                binding.content.body.visibility = if (isItemReported) View.GONE else View.VISIBLE
            }

            var hasSendersReaction = false
            var hasSendersComments = false
            // Without a permissions object, neither like nor comment is offered. Like also needs
            // the shared-prefs like permission, but comment does not; a null isReadOnly counts as
            // writable.
            if (permissions != null) {
                val response = permissions!!
                hasSendersReaction =
                    response.like == true && isReadOnly != true && sharedPrefs.hasLikePermission
                hasSendersComments =
                    response.comment == true && isReadOnly != true
            }
            // This is true only for read-only items whose user holds the like or the comment
            // permission. It swaps the like, comment, share and likes bar for the locked label;
            // for example, isReadOnly true plus the like permission shows the label and no like
            // button.
            val hasSocialReactions =
                (sharedPrefs.hasLikePermission || sharedPrefs.hasCreateCommentPermission) &&
                    isReadOnly == true

            val displayFavoriteIcon = isReadOnly != true && featureManager.isBookmarkEnabled()
            bindItem(hasSendersReaction, timelineUiListItem, hasSendersComments, displayFavoriteIcon, sharedPrefs.socialReactions, featureManager, binding)

            binding.footer.lockedLabel.isVisible = hasSocialReactions
            binding.footer.shareButton.isVisible = !hasSocialReactions && timelinePermissions.canShare
            // The actions bar appears if any footer control would be offered, but never on a
            // reported item.
            binding.footer.actionsBar.isVisible =
                (hasSendersReaction || hasSendersComments || hasSocialReactions || displayFavoriteIcon || timelinePermissions.canShare) &&
                    !isItemReported

            binding.likesBar.container.isVisible = !hasSocialReactions
            binding.footer.likeButton.isVisible = !hasSocialReactions
            binding.footer.commentButton.isVisible = !hasSocialReactions
            // The row's buttons: Like as a tap on the count, Comment opens the item at its comments (the options callback), Share shares its link.
            binding.footer.likeButton.setOnClickListener { onLikeTimelineItem.onClick(this@TimelineItemViewHolder2, timelineUiListItem!!) }
            // The options callback gets an ad hoc MoreOptionItem whose only value is this item's
            // id.
            binding.footer.commentButton.setOnClickListener { optionsCallback.onItemOpened(object : app.options.MoreOptionItem { override val id = this@run.id }) }
            binding.footer.shareButton.setOnClickListener { onClickShareItem.onClick(timelineUiListItem!!, this@TimelineItemViewHolder2) }

            // The list mixes links, embeds and attachments as Any. Links and embeds are each
            // sorted by their own index, but the groups are appended, not merged: a link at index
            // 2 still comes before an embed at index 0.
            val sortedLinks = mutableListOf<Any>()
            links?.run { sortedLinks.addAll(sortedBy { it.index }) }
            embeds?.run { sortedLinks.addAll(sortedBy { it.index }) }
            attachments?.run {
                sortedLinks.addAll(
                    this.filterNot { t -> t.isImage() && t.hasPreview() }
                )
            }

            binding.content.previews.run {
                if (sortedLinks.isNotEmpty()) {
                    visibility = View.VISIBLE
                    (adapter as TimelineDetailsLinkAndAttachmentPreviewAdapter).run {
                        items = sortedLinks
                        notifyDataSetChanged()
                    }
                } else {
                    visibility = View.GONE
                }
            }

            ViewExtensions.setVisible(binding.content.translateButton, isTranslatable)
            binding.content.translateButton.apply {
                // The label reflects the current state: Show original after a translation, and
                // Translate otherwise, including when isTranslated is null.
                text = if (data?.isTranslated == true) {
                    translationsProvider.translate(R.string.show_original)
                } else {
                    translationsProvider.translate(R.string.translate)
                }
                // The click hands over this holder and the timeline item, so the listener knows
                // which item to toggle.
                setOnClickListener(ClickDispatcher(11, this@TimelineItemViewHolder2, this@run))
            }
        }
    }

    companion object {
        const val FLAG_NONE = 0
    }

    /** The header tap's listener (ClickDispatcher 10). */
    val itemClickListener: TimelineItemClickCallback get() = markAsReadHeader
    /** The translate toggle's listener (ClickDispatcher 11): it gets the item. */
    val itemActionListener: TokenCallback get() = translateClick
}
