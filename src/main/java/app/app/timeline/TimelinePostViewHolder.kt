/*
 * Binds one timeline post, either a praise or a post with an optional repost, into the shared-post
 * layout each time bind is called. The item's timeline data drives every section in turn: the
 * praise header and markdown text, the author and repost headers, the sticky mark-as-read banner,
 * the image carousel, the permission-gated action row, the link and attachment previews and the
 * translate toggle. Visibility is set on every bind, so sections shown for one item are hidden
 * again for the next. Like, author, subscription, bookmark and share callbacks go to
 * TimelineItemViewHolder, whose bindItem draws the reactions.
 */
package app.timeline

import androidx.compose.runtime.currentComposer
import android.content.res.Resources
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.timeline.details.LinkAndAttachmentPreviewAdapter as TimelineDetailsLinkAndAttachmentPreviewAdapter
import com.quaranix.messenger.android.io.model.receive.TimelineItemType
import com.quaranix.winside.engage.android.R
import databinding.ItemTimelineSharedPostBinding as TimelineItemBinding
import base.FeatureManager
import app.image.listeners.ImageListListener
import imagecache.ImageLoader
import app.timeline.tracking.TimelineItem
import app.attachments.UrlOpener
import markdown.MarkdownRenderer
import app.contacts.ItemModel
import praise.translatePraiseReason as praiseText
import praise.senderNames
import app.prefs.shared.SharedPrefsStorage
import app.prefs.shared.TimelineUiListItem
import share.ShareClick
import translations.TranslationsRepository
import translations.TranslationsRepository as TranslationsRepositoryImpl
import extensions.bindMentions
import ui.bindTranslatedLabel
import app.core.BaseUrlResolver
import coil.ImageLoader as CoilImageLoader
import java.util.Date

class TimelinePostViewHolder(
  private val binding: TimelineItemBinding,
  imgLoader: ImageLoader,
  private val featureManager: FeatureManager,
  private val sharedPrefsStorage: SharedPrefsStorage,
  private val onClickMarkAsReadHeader: MarkAsReadClick,
  private val linkMessageClickedHandler: UrlOpener,
  private val onClickPhotoGallery: ImageListListener,
  onClickTimelineItemAuthor: AuthorClick,
  onClickShareItem: ShareClick,
  onClickSubscription: SubscriptionClick,
  @JvmField val markwon: MarkdownRenderer,
  onLikeTimelineItem: LikeClick,
  private val moreOptionsCallback: MoreOptionsClick,
  timelinePermissions: TimelinePermissions,
  onClickBookmarkItem: BookmarkClick,
  @JvmField val translationsRepository: TranslationsRepository,
  private val onClickTranslate: TimelineTranslate,
  @JvmField val imageUrlFormatter: BaseUrlResolver,
  @JvmField val coilImageLoader: CoilImageLoader
) : TimelineItemViewHolder(
  binding = binding,
  onLikeTimelineItem = onLikeTimelineItem,
  onClickTimelineItemAuthor = onClickTimelineItemAuthor,
  onClickSubscription = onClickSubscription,
  timelinePermissions = timelinePermissions,
  onClickBookmarkItem = onClickBookmarkItem,
  onClickShareItem = onClickShareItem
) {
  // The link handler the praise header (TimelineCommentsContent) reads
  @JvmField val linkMessageClickHandler: UrlOpener = linkMessageClickedHandler


  override fun bind(itemModel: ItemModel?) {
    // The cast throws if a non-null model is not a TimelineUiListItem; a null model binds only the
    // mark-as-read listener, and that listener then does nothing.
    val listItem = itemModel as TimelineUiListItem?
    item = listItem
    binding.content.markAsReadHeader.markAsReadButton.setOnClickListener {
      listItem?.let { onClickMarkAsReadHeader.onTimelineItemClick(it) }
    }
    item?.timelineItem?.let {
      val isPraise = it.type == TimelineItemType.PRAISE
      with(binding.content.post) {
        // Set on every bind, so a rebound holder hides the praise header for non-praise items.
        praiseHeader.isVisible = isPraise
        if (isPraise) {
          praiseHeader.setContent {
            // The composable gets this holder, the list item and the constant 1, and is invoked
            // directly with the current composer.
            TimelineCommentsContent(it, this@TimelinePostViewHolder, listItem, 1).invoke(currentComposer, 0)
          }
        }
        // Praise text is the bold author name, the praise text and the sender names, rendered as
        // markdown. If senders is null (no text renders ""), s is null and the post text and less button are
        // not updated.
        val s: CharSequence? = if (isPraise) {
          it.senders?.let { senders ->
            val authorName = it.sender?.displayName
            val praise = it.data?.praise?.name
            val text = translationsRepository.praiseText(praise)
            val senderNames = senders.senderNames()
            // For example, author X, praise text T and sender names Y, Z render from the markdown
            // "**X** T Y, Z".
            val content = "**${authorName}** $text $senderNames"
            markwon.render(content)
          }
        } else {
          // Non-praise posts always render, with missing text treated as an empty string, so s is
          // never null on this path.
          it.data?.text.orEmpty().let { text -> markwon.render(text) }
        }
        val handler = linkMessageClickedHandler
        val view = itemView
        s?.run {
          postText.text = this
          // Praise posts link their senders as mentions, and other posts link the list item's
          // mentions.
          postText.bindMentions(
            if (isPraise) it.senders?.map { sender -> sender.toContact() } else listItem?.mentions,
            handler,
            view
          )
          postText.setLinkTextColor(ContextCompat.getColor(view.context, R.color.action_color))
          // The less button shows only when the rendered text ends with the ellipsis character:
          // "Long post…" shows it and "Short" hides it.
          lessButton.isVisible = this.isNotEmpty() && this.last() == '\u2026'
        }
        header.setup(it, moreOptionsCallback, onClickTimelineItemAuthor)
        // The shared header gets a copy retyped as SHARED_POST, while the main header keeps the
        // item's own type.
        val repost: TimelineItem = it.copy(type = TimelineItemType.SHARED_POST)
        binding.content.sharedHeader.setup(repost, moreOptionsCallback, onClickTimelineItemAuthor)
        // Setup repost if available
        val s2: CharSequence? = it.relevantShare?.data?.text?.let { markwon.render(it) }
        with(binding.content) {
          // Assigned even when null, so an earlier repost's text is cleared. Visibility below
          // follows the raw share text, not the rendered one.
          sharedText.text = s2
          sharedText.bindMentions(listItem?.mentions, handler, view)
          sharedText.setLinkTextColor(ContextCompat.getColor(view.context, R.color.action_color))
          val text = it.relevantShare?.data?.text
          sharedText.isVisible = !text.isNullOrEmpty()
          // A sticky item shows the banner until stickyUntil passes. Otherwise an unread share
          // shows it until its stickyExpiry. A missing time counts as 0 and hides it, so a sticky
          // item with stickyUntil one hour ahead is VISIBLE.
          val stickyVisible = if (it.sticky == true && (it.stickyUntil ?: 0L) > Date().time) {
            VISIBLE
          } else {
            if (it.relevantShare?.unread == true) {
              if ((it.relevantShare?.stickyExpiry ?: 0L) > Date().time) VISIBLE else GONE
            } else {
              GONE
            }
          }
          markAsReadHeader.root.visibility = stickyVisible
        }

        // Setup image carousel
        it.attachments?.filter { it.isPreviewable && it.isImage }?.map { it.previewUrl() }
          ?.let {
            if (it.isEmpty()) {
              photoCarousel.visibility = GONE
            } else {
              // setup PhotoCarousel

              photoCarousel.setContent {
                // setup photo carousel
                ComposeContent {
                  ImageCarousel(
                    images = it,
                    onClickPhoto = onClickPhotoGallery,
                    imgUrlFormatter = imageUrlFormatter,
                    imgLoader = coilImageLoader
                  )
                }
              }

              photoCarousel.visibility = VISIBLE
              (photoCarousel.layoutParams as ConstraintLayout.LayoutParams).run {
                // Converts 16 dp to pixels with the system density, for example 32 px at density
                // 2.0. The same value is used for the start, end and bottom margins.
                val margin = (16f * Resources.getSystem().displayMetrics.density).toInt()
                marginStart = margin
                marginEnd = margin
                bottomMargin = margin
              }
              // Needed so the margin changes made on the existing layout params take effect.
              photoCarousel.requestLayout()
            }
          }

        val permissions = it.permissionsResponse
        val isSocialReactionsEnabled = featureManager.isEnabled()
        // Like needs a permissions response that allows liking, an item that is not locked and the
        // stored like permission.
        val hasLike =
          permissions != null && permissions.like == true && it.locked != true && sharedPrefsStorage.hasLikePermission()
        // Comment needs only the response permission and an unlocked item, not a stored
        // permission.
        val hasCommentPermission =
          permissions != null && permissions.comment == true && it.locked != true
        // Bookmark appears only on locked items, and only if the user holds the stored like or
        // comment permission. When shown, it replaces reshare.
        val showBookmark =
          (sharedPrefsStorage.hasLikePermission() || sharedPrefsStorage.hasCreateCommentPermission()) &&
            it.locked == true

        // Hands the computed flags and the stored social-reactions setting to the base class,
        // which draws the like and comment controls.
        bindItem(
          hasLike,
          listItem,
          hasCommentPermission,
          isSocialReactionsEnabled,
          sharedPrefsStorage.socialReactions,
          featureManager,
          binding = binding
        )

        // Setup Bookmark
        binding.actions.bookmark.isVisible = showBookmark

        // setup reshare
        binding.actions.reshare.isVisible = !showBookmark && timelinePermissions.enabled

        // Hide entire actions row if there are no actions
        val shouldShowActionRow = hasLike || hasCommentPermission || showBookmark ||
          timelinePermissions.enabled
        binding.actions.actionsRow.isVisible = shouldShowActionRow

        // Order is links, then embeds, each by their place in the text, then the non-image
        // attachments the carousel filter left out.
        val recyclerViewItems: MutableList<Any> = ArrayList()
        it.links?.let {
          recyclerViewItems.addAll(it.sortedWith(compareBy { link -> link.index }))
        }
        it.embeds?.let {
          recyclerViewItems.addAll(
            it.sortedWith(
              compareBy { embed -> embed.index }
            )
          )
        }
        // Uses the complement of the carousel filter, so each attachment lands either in the
        // carousel or in the previews, never both.
        it.attachments?.filterNot { it.isPreviewable && it.isImage }?.let {
          recyclerViewItems.addAll(it)
        }
        with(previews) {
          if (recyclerViewItems.isEmpty()) {
            visibility = GONE
          } else {
            visibility = VISIBLE

            // The cast throws unless the list's adapter is a preview adapter. Its items are
            // replaced as a whole and the entire list is redrawn.
            val previewAdapter = adapter as TimelineDetailsLinkAndAttachmentPreviewAdapter
            previewAdapter.items = recyclerViewItems
            previewAdapter.notifyDataSetChanged()
          }
        }

        // setup Translate section
        with(translate) {
          bindTranslatedLabel(it.translatedLabel)
          // The label toggles: already translated posts offer the original, and other posts offer
          // a translation.
          text = if (it.data?.translated == true) {
            (translationsRepository as TranslationsRepositoryImpl).getString(R.string.show_original)
          } else {
            (translationsRepository as TranslationsRepositoryImpl).getString(R.string.translate)
          }
          // The click passes the timeline item itself, not the list item, to the translate
          // callback.
          setOnClickListener { _ -> onClickTranslate.onClickTranslate(it) }
        }
      }
    }
  }

  /** The row's tap listener (ClickDispatcher 13). */
  val itemClickListener: MarkAsReadClick get() = onClickMarkAsReadHeader
  /** The translate toggle's listener (ClickDispatcher 14). */
  val itemActionListener: TimelineTranslate get() = onClickTranslate
}
