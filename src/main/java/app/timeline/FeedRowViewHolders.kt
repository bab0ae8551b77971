/*
 * Binds the feed's plain rows (survey, wiki, event, page, blog and story) on a shared base holder.
 * The base holder fills in the header, the title and the message, then hands the like, comment and
 * share flags to the inherited bindItem. Each subclass passes in its own binding's header, title
 * and message views, plus a Markdown renderer or null. Subclasses that add click listeners
 * override bind and call super.bind first, so item already holds the new row. The author-tap
 * listener is chosen by the authorClick hook; the story row overrides it.
 */
package app.timeline

import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import app.attachments.UrlOpener
import app.contacts.ItemModel
import app.image.listeners.ImageListListener
import app.news.OpenImageHandler
import app.prefs.shared.SharedPrefsStorage
import app.prefs.shared.TimelineUiListItem
import base.FeatureManager
import imagecache.ImageLoader
import markdown.MarkdownRenderer
import share.ShareClick
import translations.TranslationsRepository

/**
 * A feed row of a kind with no richer layout (survey, wiki, event, page or community, blog, story):
 * its author and date, its title and text, and the like, bell, bookmark and share footer of every row.
 */
abstract class FeedRowViewHolder(
    private val binding: ViewDataBinding,
    private val itemHeader: TimelineItemHeaderView,
    private val title: TextView,
    private val message: TextView,
    private val markwon: MarkdownRenderer?,
    private val sharedPrefsStorage: SharedPrefsStorage,
    private val featureManager: FeatureManager,
    private val moreOptionsCallback: TimelineItemCallback,
    onLikeTimelineItem: LikeClick,
    onClickTimelineItemAuthor: AuthorClick,
    onClickSubscription: SubscriptionClick,
    timelinePermissions: TimelinePermissions,
    onClickBookmarkItem: BookmarkClick,
    onClickShareItem: ShareClick,
) : TimelineItemViewHolder(
    binding, onLikeTimelineItem, onClickTimelineItemAuthor, onClickSubscription, timelinePermissions, onClickBookmarkItem, onClickShareItem
) {
    override fun bind(listItem: ItemModel?) {
        // A null listItem passes through the nullable cast, but a non-null item of another type
        // throws ClassCastException.
        val rowItem = listItem as TimelineUiListItem?
        item = rowItem
        // item is assigned before this early return, so it is null or the new row even when
        // nothing else is bound; the views are left untouched in that case.
        val timelineItem = rowItem?.timelineItem ?: return
        // The author listener comes from the overridable authorClick, so a subclass changes only
        // what the tap does and not how the header is filled.
        itemHeader.bind(timelineItem, moreOptionsCallback, onClickTimelineItemAuthor, authorClick(timelineItem))
        val data = timelineItem.data
        // Takes the first non-null title in the order own, page, workspace, event. For example, a
        // null data.title with a page titled "Handbook" gives "Handbook". An empty own title still
        // wins, because ?: skips only null.
        val heading = data?.title ?: data?.page?.title ?: data?.workspace?.title ?: data?.event?.title
        title.text = heading
        // A null or empty heading hides the title view instead of leaving a blank line.
        title.visibility = if (heading.isNullOrEmpty()) android.view.View.GONE else android.view.View.VISIBLE
        // The item's text is preferred; message is used only when text is null.
        val text = data?.text ?: data?.message
        // Rows built with a null renderer (survey and story) show the raw text, and a null result
        // from render also falls back to the raw text.
        message.text = text?.let { markwon?.render(it) ?: it }
        val permissions = timelineItem.permissions
        // Liking needs both the item's own like permission and the stored like permission; null
        // item permissions turn off both liking and commenting.
        bindItem(
            permissions?.like == true && sharedPrefsStorage.hasLikePermission(),
            rowItem,
            permissions?.comment == true,
            timelinePermissions.canShare,
            sharedPrefsStorage.getSocialReactions(),
            featureManager,
            binding,
        )
    }

    /** What a tap on the row's author does: the author's profile opens. */
    open fun authorClick(timelineItem: app.timeline.tracking.TimelineItem): android.view.View.OnClickListener =
        app.setup.TimelineHeaderClickListener(timelineItem.sender, onClickTimelineItemAuthor, 0)
}

/**
 * The survey row; it passes no renderer, so its text shows exactly as received.
 */
class FlowShare(
    binding: databinding.ItemTimelineSurveyBinding, imageLoader: ImageLoader, onClickMarkAsReadHeader: TimelineItemClickCallback,
    linkMessageClickedHandler: UrlOpener, onClickTimelineItemAuthor: AuthorClick, onClickShareItem: ShareClick, onLikeTimelineItem: LikeClick,
    onClickSubscription: SubscriptionClick, moreOptionsCallback: TimelineItemCallback, timelinePermissions: TimelinePermissions,
    translationsRepository: TranslationsRepository, onClickBookmarkItem: BookmarkClick, sharedPrefsStorage: SharedPrefsStorage, featureManager: FeatureManager,
) : FeedRowViewHolder(binding, binding.itemHeader, binding.title, binding.message, null, sharedPrefsStorage, featureManager, moreOptionsCallback,
    onLikeTimelineItem, onClickTimelineItemAuthor, onClickSubscription, timelinePermissions, onClickBookmarkItem, onClickShareItem) {
    /** What the survey row's clicks reach (TimelineItemClickListener2): the mark-as-read header's and the survey's address. */
    @JvmField val timelineItemClickCallback: TimelineItemClickCallback = onClickMarkAsReadHeader
    @JvmField val urlOpener: UrlOpener = linkMessageClickedHandler
    /**
     * The mark-as-read header from the survey binding; bind shows it only while the row counts as
     * pinned.
     */
    private val markAsReadHeader = binding.markAsReadHeader

    /** The row opens the survey's address; the mark-as-read header, shown while the item is pinned, marks it read. */
    override fun bind(listItem: ItemModel?) {
        // Must run first, because the listeners below capture item, which super.bind has just set.
        super.bind(listItem)
        // Listeners are rebuilt on every bind because the holder is reused for other rows, and
        // each listener holds the item it was built with.
        rowView.setOnClickListener(TimelineItemClickListener2(item, this, 1))
        markAsReadHeader.markAsReadButton.setOnClickListener(TimelineItemClickListener2(item, this, 0))
        val timelineItem = item?.timelineItem
        // The current time in epoch milliseconds, compared with the expiry timestamps below.
        val now = java.util.Date().time
        // The row is pinned while the item is sticky with stickyUntil still ahead, or while its
        // relevant share is unread with stickyExpiry still ahead. A null expiry counts as 0, so it
        // never pins. For example, stickyUntil = now + 60000 shows the header, and sticky with a
        // null stickyUntil hides it.
        val pinned = timelineItem?.sticky == true && (timelineItem.stickyUntil ?: 0L) > now ||
            timelineItem?.relevantShare?.unread == true && (timelineItem.relevantShare.stickyExpiry ?: 0L) > now
        // Both branches set the visibility, so a recycled row never keeps the previous item's
        // header.
        markAsReadHeader.root.visibility = if (pinned) android.view.View.VISIBLE else android.view.View.GONE
    }
}

/**
 * The wiki row; its text goes through the Markdown renderer, and it adds nothing to the base
 * binding.
 */
class PageViewHolder(
    binding: databinding.ItemTimelineWikiBinding, imageLoader: ImageLoader, featureManager: FeatureManager, sharedPrefsStorage: SharedPrefsStorage,
    onClickMarkAsReadHeader: TimelineItemClickCallback, linkMessageClickedHandler: UrlOpener, onClickTimelineItemAuthor: AuthorClick,
    onClickShareItem: ShareClick, onClickTimelineItem: TimelineItemClick, onClickSubscription: SubscriptionClick, markwon: MarkdownRenderer,
    onLikeTimelineItem: LikeClick, moreOptionsCallback: TimelineItemCallback, timelinePermissions: TimelinePermissions, onClickBookmarkItem: BookmarkClick,
) : FeedRowViewHolder(binding, binding.itemHeader, binding.title, binding.message, markwon, sharedPrefsStorage, featureManager, moreOptionsCallback,
    onLikeTimelineItem, onClickTimelineItemAuthor, onClickSubscription, timelinePermissions, onClickBookmarkItem, onClickShareItem)

/**
 * The event row; its text is rendered as Markdown.
 */
class EventViewHolder(
    binding: databinding.ItemTimelineEventBinding, imageLoader: ImageLoader, featureManager: FeatureManager, sharedPrefsStorage: SharedPrefsStorage,
    onClickMarkAsReadHeader: TimelineItemClickCallback, linkMessageClickedHandler: UrlOpener, markwon: MarkdownRenderer, onLikeTimelineItem: LikeClick,
    onClickTimelineItem: TimelineItemClick, onClickTimelineItemAuthor: AuthorClick, onClickShareItem: ShareClick, onClickSubscription: SubscriptionClick,
    moreOptionsCallback: TimelineItemCallback, timelinePermissions: TimelinePermissions, onClickBookmarkItem: BookmarkClick,
) : FeedRowViewHolder(binding, binding.itemHeader, binding.title, binding.message, markwon, sharedPrefsStorage, featureManager, moreOptionsCallback,
    onLikeTimelineItem, onClickTimelineItemAuthor, onClickSubscription, timelinePermissions, onClickBookmarkItem, onClickShareItem) {
    // Set once at construction: the lambda reads item when tapped, so it follows later rebinds
    // without being set again.
    init {
        // An event row opens the event itself.
        rowView.setOnClickListener { onClickTimelineItem.onClick(item) }
    }
}

/** What a page or community row tells when it is picked. */
interface ItemSelectedListener {
    /**
     * Receives the row that was picked.
     */
    fun onItemSelected(item: TimelineUiListItem)
}

/**
 * The page or community row; its text is rendered as Markdown.
 */
class CommunityInsertAdapter(
    binding: databinding.ItemTimelinePageBinding, imageLoader: ImageLoader, featureManager: FeatureManager, sharedPrefsStorage: SharedPrefsStorage,
    onClickMarkAsReadHeader: TimelineItemClickCallback, linkMessageClickedHandler: UrlOpener, onClickTimelineItemAuthor: AuthorClick,
    onClickShareItem: ShareClick, markwon: MarkdownRenderer, onLikeTimelineItem: LikeClick, onClickTimelineItem: TimelineItemClick,
    onClickSubscription: SubscriptionClick, moreOptionsCallback: TimelineItemCallback, timelinePermissions: TimelinePermissions, onClickBookmarkItem: BookmarkClick,
) : FeedRowViewHolder(binding, binding.itemHeader, binding.title, binding.message, markwon, sharedPrefsStorage, featureManager, moreOptionsCallback,
    onLikeTimelineItem, onClickTimelineItemAuthor, onClickSubscription, timelinePermissions, onClickBookmarkItem, onClickShareItem) {
    /** The feed screen the row reports to, and the pick it reports. */
    val itemCallback: TimelineItemClick = onClickTimelineItem
    /**
     * Any pick is sent straight to the feed's item click with the picked row.
     */
    override val itemListener: ItemSelectedListener = object : ItemSelectedListener {
        override fun onItemSelected(item: TimelineUiListItem) = onClickTimelineItem.onClick(item)
    }

    /** A tap on the row is the feed's item click (TimelineItemClickListener 0): the feed opens the item. */
    override fun bind(listItem: ItemModel?) {
        // Sets item before the listener below captures it.
        super.bind(listItem)
        // Replaced on each bind so the listener holds the current row.
        rowView.setOnClickListener(TimelineItemClickListener(item, this, 0))
    }
}

/**
 * The blog row; its text is rendered as Markdown, and it adds nothing to the base binding.
 */
class VideoTimelineViewHolder(
    binding: databinding.ItemTimelineBlogBinding, imageLoader: ImageLoader, featureManager: FeatureManager, sharedPrefsStorage: SharedPrefsStorage,
    onClickMarkAsReadHeader: TimelineItemClickCallback, linkMessageClickedHandler: UrlOpener, onClickTimelineItemAuthor: AuthorClick,
    onClickShareItem: ShareClick, onClickSubscription: SubscriptionClick, markwon: MarkdownRenderer, onLikeTimelineItem: LikeClick,
    moreOptionsCallback: TimelineItemCallback, timelinePermissions: TimelinePermissions, onClickBookmarkItem: BookmarkClick, lifecycleOwner: LifecycleOwner,
) : FeedRowViewHolder(binding, binding.itemHeader, binding.title, binding.message, markwon, sharedPrefsStorage, featureManager, moreOptionsCallback,
    onLikeTimelineItem, onClickTimelineItemAuthor, onClickSubscription, timelinePermissions, onClickBookmarkItem, onClickShareItem)

/**
 * The story row; like the survey row it has no renderer, so its text shows raw.
 */
class StoryPostViewHolder(
    binding: databinding.ItemTimelineStoryPostBinding, openImageHandler: OpenImageHandler, moreOptionsCallback: TimelineItemCallback,
    onClickTimelineItemAuthor: AuthorClick, onClickTimelineItem: TimelineItemClick, onClickTranslate: TokenCallback, onClickShareItem: ShareClick,
    onLikeTimelineItem: LikeClick, onClickSubscription: SubscriptionClick, timelinePermissions: TimelinePermissions, sharedPrefsStorage: SharedPrefsStorage,
    linkMessageClickedHandler: UrlOpener, imageUrlFormatter: app.core.BaseUrlResolver, imageLoader: ImageLoader, coilImageLoader: coil.ImageLoader,
    onClickBookmarkItem: BookmarkClick, translationsRepository: TranslationsRepository, onClickPhotoGallery: ImageListListener, featureManager: FeatureManager,
) : FeedRowViewHolder(binding, binding.itemHeader, binding.title, binding.message, null, sharedPrefsStorage, featureManager, moreOptionsCallback,
    onLikeTimelineItem, onClickTimelineItemAuthor, onClickSubscription, timelinePermissions, onClickBookmarkItem, onClickShareItem) {
    // A second header under the row header, filled from the same timeline item.
    private val storyHeader = binding.storyHeader

    /** Under the row's header the story header shows the story's original sender and recipients. */
    override fun bind(listItem: ItemModel?) {
        // The base bind has already set up the row header with this class's authorClick.
        super.bind(listItem)
        // Skipped when there is no row or timeline item, matching the base bind's early return.
        item?.timelineItem?.let { storyHeader.bind(it, onClickTimelineItemAuthor) }
    }

    /** A story's sender opens (StorySenderClickListener kind 0); a story without one keeps the row's default. */
    override fun authorClick(timelineItem: app.timeline.tracking.TimelineItem): android.view.View.OnClickListener =
        if (timelineItem.sender != null) app.setup.StorySenderClickListener(timelineItem, onClickTimelineItemAuthor, 0) else super.authorClick(timelineItem)
}
