/*
 * Shows a shared post on the details screen: the sharer's header and note above the original
 * post's header, text, praise card, image carousel, attachment list and translate button. Views
 * are filled only when bindTimelineItem receives an item. The base binding runs first, then every
 * view is set from the item's timeline entry, and a null entry changes nothing. Text is rendered
 * with markwon, images go through imageLoader, and translation state and actions come from
 * viewModel.
 */
package app.timeline.details

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.binding.delegates.fragmentViewBinding
import app.core.DateFormatHolder
import praise.senderNames as toSenderNamesText
import praise.translatePraiseReason as translatedPraiseText
import translations.TranslationsRepository
import extensions.bindMentions as linkifyMentions
import app.setup.setVisible as setVisibleIf
import com.quaranix.messenger.android.io.model.AttachmentType
import com.quaranix.messenger.android.io.model.receive.TimelineItemType
import com.quaranix.winside.engage.android.R
import com.quaranix.messenger.android.databinding.FragmentTimelineDetailsSharedPostBinding
import app.timeline.details.HiltInjectableFragment as BaseTimelineDetailsFragment
import java.util.Date
import app.timeline.ComposeContent as AppTheme
import app.timeline.details.PreviewComposable as TimelineUserPraise
import javax.inject.Inject

class SharedPostDetailsFragment : BaseTimelineDetailsFragment(R.layout.fragment_timeline_details_shared_post, 3) {

    /**
     * Built from the fragment's view by SharedPostBindFunction the first time it is read.
     */
    val binding: FragmentTimelineDetailsSharedPostBinding by fragmentViewBinding(SharedPostBindFunction)

    /**
     * Supplies the translated praise reason used to build a praise item's text.
     */
    @Inject
    lateinit var translationsRepository: TranslationsRepository

    /**
     * Because nothing happens here, the views stay empty until bindTimelineItem is called.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Deliberately does not call the base implementation.
    }

    /**
     * Runs the base binding first, then fills the shared-post views from timelineItem.timeline; a
     * null timeline leaves every view as it was.
     */
    override fun bindTimelineItem(timelineItem: TimelineItemWithMentions) {
        super.bindTimelineItem(timelineItem)

        timelineItem.timeline?.let { timelineItemWithChildren ->
            val item = timelineItemWithChildren.item
            // Praise items get the Compose praise card and text built from sender names; other
            // item types use the plain post content.
            val isPraiseItem = item.type == TimelineItemType.PRAISE
            val timelineData = item.timelineData

            // Visibility is set on every bind, so binding a non-praise item hides a card shown for
            // an earlier praise item.
            binding.sharedPost.originalPost.praiseView.isVisible = isPraiseItem
            if (isPraiseItem) {
                binding.sharedPost.originalPost.praiseView.setContent {
                    AppTheme {
                        TimelineUserPraise(item)
                    }
                }
            }

            // Example: sender display name Ann, translated reason thanked and senders text Bob
            // give "**Ann** thanked Bob", which markwon renders with Ann in bold. A praise item
            // without senders yields null.
            val contentText = if (isPraiseItem) {
                if (item.senders != null) {
                    val senderName = item.sender?.displayName
                    val text = translationsRepository.translatedPraiseText(timelineData?.praise?.text)
                    val senders = item.senders?.toSenderNamesText()
                    "**$senderName** $text $senders"
                } else {
                    null
                }
            } else {
                timelineData?.content
            }

            // Praise text links the senders, mapped to contacts; other posts link the mentions
            // carried with the item.
            val users = if (isPraiseItem) {
                item.senders?.map { it.toContact() }
            } else {
                timelineItem.mentions
            }

            // When contentText is null, the post text and read-more views keep whatever they
            // showed before.
            contentText?.let {
                binding.sharedPost.originalPost.postText.run {
                    text = markwon.render(it)
                    linkifyMentions(users, this@SharedPostDetailsFragment, this@SharedPostDetailsFragment.view)
                    setLinkTextColor(ContextCompat.getColor(context, R.color.action_color))
                }

                binding.sharedPost.originalPost.readMore.run {
                    // Read more appears only if the raw text ends with '…'; for example "Great
                    // week…" shows it, while "" or "Done." hides it.
                    visibility = if (it.isNotEmpty() && it.last() == '…') View.VISIBLE else View.GONE
                }
            }

            // The share header gets a copy typed SHARED_POST, so the original item's own type is
            // left unchanged for the post header above.
            binding.sharedPost.originalPost.header.bind(item, this, this)
            binding.sharedPost.shareHeader.bind(item.copy(type = TimelineItemType.SHARED_POST), this, this)

            // The share note is rendered and its mentions linked even when empty; it is hidden
            // when relevantShare content is null or empty.
            binding.sharedPost.shareText.run {
                text = item.relevantShare?.data?.content?.let {
                    markwon.render(it)
                }
                linkifyMentions(timelineItem.mentions, this@SharedPostDetailsFragment, this@SharedPostDetailsFragment.view)
                setLinkTextColor(ContextCompat.getColor(context, R.color.action_color))
                visibility = if (item.relevantShare?.data?.content.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            // Shown only if isUnread is true and stickyExpiry is later than now; a missing expiry
            // counts as 0 and so never shows it. An expiry one second from now shows it, one
            // already passed hides it.
            binding.sharedPost.unreadIndicator.let { headerBinding ->
                val isUnread = item.isUnread == true && (item.stickyExpiry ?: 0L) > Date().time
                headerBinding.root.visibility = if (isUnread) View.VISIBLE else View.GONE
            }

            // Images
            val imagePreviews = timelineItemWithChildren.attachments.filter { it.isPreviewable() }.map { imageAttachment ->
                imageAttachment.toPreviewModel()
            }
            // Only previewable attachments reach the carousel, which is shown with 16 dp start,
            // end and bottom margins converted to pixels, or hidden when there are none.
            if (imagePreviews.isNotEmpty()) {
                binding.sharedPost.originalPost.imageCarousel.run {
                    setContent {
                        AppTheme {
                            ImagePreviewsCarousel(
                                modifier = BottomSpacing16,
                                previews = imagePreviews,
                                imageLoader = imageLoader,
                                onPreviewClicked = { imagePreview ->
                                },
                                onDeleteImageClicked = null
                            )
                        }
                    }
                    visibility = View.VISIBLE
                    (layoutParams as ConstraintLayout.LayoutParams).run {
                        marginStart = DateFormatHolder.dpToPx(16)
                        marginEnd = DateFormatHolder.dpToPx(16)
                        bottomMargin = DateFormatHolder.dpToPx(16)
                    }
                    // Makes the changed margins take effect.
                    requestLayout()
                }
            } else {
                binding.sharedPost.originalPost.imageCarousel.visibility = View.GONE
            }

            // List order is link previews, then linked contents, then non-image attachments. Each group is sorted
            // by its own comparator.
            val likesAndComments = mutableListOf<Any>()
            // A null preview or content list adds nothing; the list is rebuilt from scratch on
            // each bind.
            item.linkPreviews?.let { likesAndComments.addAll(it.sortedWith(likeSort)) }
            item.linkedContents?.let { comments ->
                likesAndComments.addAll(comments.sortedWith(commentSort))
            }

            // Attachments of type IMAGE are left out; every other type follows the linked
            // contents.
            val filteredAttachments = timelineItemWithChildren.attachments.filter { it.type != AttachmentType.IMAGE }
            likesAndComments.addAll(filteredAttachments)

            binding.sharedPost.originalPost.attachmentsList.run {
                if (likesAndComments.isNotEmpty()) {
                    visibility = View.VISIBLE
                    layoutManager = linkPreviewLayoutManager
                    // Added once: each bind (the item stored anew) would add the spacing again.
                    if (itemDecorationCount == 0) addItemDecoration(attachmentsSpacingItemDecoration)
                    // The adapter takes the whole new list and is refreshed in full, since its
                    // contents may differ entirely from the previous bind.
                    previewsAdapter.items = likesAndComments
                    previewsAdapter.notifyDataSetChanged()
                    adapter = previewsAdapter
                } else {
                    visibility = View.GONE
                }
            }

            // Shown only for translatable items when translation is enabled; the label turns to
            // show_original once timelineData reports the post translated, and a click asks the
            // view model to translate the item.
            binding.sharedPost.originalPost.translateButton.run {
                setVisibleIf(item.isTranslatable && viewModel.translationSettings.isTranslationEnabled())
                text = viewModel.getString(if (timelineData?.isTranslated == true) R.string.show_original else R.string.translate)
                setOnClickListener {
                    viewModel.translatePost(item)
                }
            }
        }
    }

    /** Resolves the post's picture addresses against the signed-in domain. */
    lateinit var imageUrlFormatter: app.core.BaseUrlResolver
}
