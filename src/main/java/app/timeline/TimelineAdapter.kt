/*
 * Feeds a RecyclerView with paged timeline entries, optionally preceded by one create-item row at
 * position 0 when timelinePermissions.canCreateItem is true. Paged lists arrive through submitList
 * into a private AsyncPagedListDiffer. getItemCount, getItemAt2, getItemId and getItemViewType all
 * turn adapter positions into list indexes by allowing for that one header slot. getItemViewType
 * maps each entry to a TimelineItemType ordinal, onCreateViewHolder builds the matching holder
 * from the loaders and callbacks given to the constructor, and onBindViewHolder binds either the
 * header or the entry at the position. Row taps look the entry up again at tap time from the
 * holder's current position, and Compose-based rows drop their composition when recycled.
 */
package app.timeline

import android.view.LayoutInflater
import android.view.View
import com.quaranix.winside.engage.android.R
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.paging.AsyncPagedListDiffer
import androidx.paging.PagedList
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.RecyclerView
import com.quaranix.messenger.android.io.model.receive.TimelineItemType.BLOG
import com.quaranix.messenger.android.io.model.receive.TimelineItemType.COMMUNITY
import com.quaranix.messenger.android.io.model.receive.TimelineItemType.CREATE_ITEM
import com.quaranix.messenger.android.io.model.receive.TimelineItemType.EVENT
import com.quaranix.messenger.android.io.model.receive.TimelineItemType.INSIGHTS_SURVEY
import com.quaranix.messenger.android.io.model.receive.TimelineItemType.PAGE
import com.quaranix.messenger.android.io.model.receive.TimelineItemType.POST
import com.quaranix.messenger.android.io.model.receive.TimelineItemType.PRAISE
import com.quaranix.messenger.android.io.model.receive.TimelineItemType.SHARED_POST
import com.quaranix.messenger.android.io.model.receive.TimelineItemType.STORY_POST
import com.quaranix.messenger.android.io.model.receive.TimelineItemType.WIKI
import com.quaranix.messenger.android.ui.recyclerview.NonScrollingLinearLayoutManager
import app.prefs.shared.SharedPrefsStorage
import app.prefs.shared.TimelineUiListItem as TimelineEntry
import com.quaranix.messenger.android.databinding.TimelineHeaderBinding as CreateItemBinding
import databinding.ItemTimelineBlogBinding
import databinding.ItemTimelineEventBinding
import databinding.ItemTimelinePageBinding
import databinding.ItemTimelineSharedPostBinding
import databinding.ItemTimelineStoryPostBinding
import databinding.ItemTimelineSurveyBinding
import databinding.ItemTimelineWikiBinding
import databinding.TimelineItemBinding
import diff.TimelineDiffCallback
import base.FeatureManager
import markdown.MarkdownRenderer
import app.image.listeners.ImageListListener as PhotoGalleryClickListener
import app.contacts.ContactViewHolder
import imagecache.ImageLoader
import app.attachments.UrlOpener as LinkMessageClickedHandler
import app.timeline.details.LinkAndAttachmentPreviewAdapter
import coil.ImageLoader as CoilImageLoader
import share.ShareItemClickListener
import translations.TranslationsRepository
import app.core.BaseUrlResolver as ImageUrlFormatter
import ui.LifecyclePagedListAdapter
import extensions.ViewExtensions.findLifecycleOwner
import app.news.OpenImageHandler

/**
 * Most constructor arguments are only passed on to the holders built in onCreateViewHolder.
 * lifecycleOwner is a plain parameter rather than a property, so it reaches the base class and is
 * kept again in lifecycleOwner4.
 */
class TimelineAdapter(
    private val imageLoader: ImageLoader,
    private val coilImageLoader: CoilImageLoader,
    private val imageUrlFormatter: ImageUrlFormatter,
    private val sharedPrefsStorage: SharedPrefsStorage,
    private val featureManager: FeatureManager,
    private val translationsRepository: TranslationsRepository,
    private val markwon: MarkdownRenderer,
    lifecycleOwner: LifecycleOwner,
    private val user: LiveData<com.quaranix.messenger.android.io.model.Person?>,
    @JvmField val onClickTimelineItem: TimelineItemClick,
    private val onClickTimelineCreateItem: CreateItemClickListener,
    private val onClickMarkAsReadHeader: MarkAsReadHeaderClickListener,
    private val linkMessageClickedHandler: LinkMessageClickedHandler,
    private val onClickPhotoGallery: PhotoGalleryClickListener,
    private val openImageHandler: OpenImageHandler,
    private val onLikeTimelineItem: LikeTimelineItemListener,
    private val onClickOpenFilePicker: OpenFilePickerListener,
    private val onClickOpenImagePicker: OpenImagePickerListener,
    private val onClickTimelineItemAuthor: AuthorClickListener,
    private val onClickShareItem: ShareItemClickListener,
    private val onClickSubscription: SubscriptionClickListener,
    private val spacingItemDecoration: RecyclerView.ItemDecoration,
    @JvmField val timelinePermissions: TimelinePermissions,
    private val moreOptionsCallback: MoreOptionsCallback,
    private val onClickBookmarkItem: BookmarkClick,
    private val onClickTranslate: TranslateClickListener,
    private val onClickKudosCreate: KudosCreateClickListener,
) : LifecyclePagedListAdapter<TimelineEntry, ContactViewHolder>(diffCallback, lifecycleOwner) {

    // The callback lives in the companion because the superclass constructor call needs it before
    // any instance member exists; the same instance also configures pagedItems.
    companion object {
        @JvmField val diffCallback = TimelineDiffCallback()
    }

    // Holds the current PagedList and, by the library's default config, works out list differences
    // off the main thread. Results reach the adapter through OffsetListUpdateCallback rather than
    // directly, and every entry lookup in this class reads from this differ.
    private val pagedItems = AsyncPagedListDiffer(
        OffsetListUpdateCallback(this),
        AsyncDifferConfig.Builder(diffCallback).build(),
    )

    // Copied here because the constructor parameter is not otherwise reachable after construction;
    // blog rows receive this owner instead of one found from the parent view.
    private val lifecycleOwner4 = lifecycleOwner
    // AdapterListUpdateCallback forwards each insert, remove, move or change straight to this
    // adapter's notify methods at the positions it is given, with no header shift applied.
    @JvmField val adapterObserver = AdapterListUpdateCallback(this)

    // A null commit callback means nothing extra runs once the new list is applied. Submitting
    // null clears the entries, leaving getItemCount at 1 with the header or 0 without.
    override fun submitList(list: PagedList<TimelineEntry>?) {
        pagedItems.submitList(list, null)
    }

    // Position 0 is taken by the create-item row when creating items is allowed.
    fun getItemAt2(position: Int): TimelineEntry? =
        pagedItems.getItem(position - if (timelinePermissions.canCreateItem) 1 else 0)

    // Example: a PagedList of size 20, placeholders included, with canCreateItem true gives 21
    // rows at positions 0 to 20; before any list is submitted the count is just the header row or
    // 0.
    override fun getItemCount(): Int =
        (pagedItems.currentList?.size ?: 0) + if (timelinePermissions.canCreateItem) 1 else 0

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        // The header is recognised by holder type rather than position, so binding it looks up no
        // entry.
        if (holder is TimelineHeaderViewHolder) {
            holder.bindHeader()
        } else {
            // The entry can be null, for example a placeholder not yet loaded, and is passed to
            // bind as is. Reading it through the differ also tells the PagedList which index is
            // being shown, which can trigger further loading.
            val timelineItem = getItemAt2(position)
            holder.bind(timelineItem)
        }
    }

    // Only rows whose root is a ComposeView need this: their composition is released before the
    // view is reused for another position. Other rows are left as they are.
    override fun onViewRecycled(holder: ContactViewHolder) {
        val view: View = holder.rowView
        if (view is ComposeView) {
            view.disposeComposition()
        }
    }

    // The header always gets -1. Entries use the hashCode of item.id widened to Long: with the
    // header, position 3 reads entry 2 and hashes its id. A missing entry, item or id gives 0.
    override fun getItemId(position: Int): Long {
        return if (position == 0 && timelinePermissions.canCreateItem) {
            -1L
        } else {
            val timelineItem = getItemAt2(position)
            timelineItem?.item?.id?.hashCode()?.toLong() ?: 0L
        }
    }

    // View types are TimelineItemType ordinals, and onCreateViewHolder matches on those same
    // ordinals, so the two must be changed together.
    override fun getItemViewType(position: Int): Int {
        if (position == 0 && timelinePermissions.canCreateItem) {
            return CREATE_ITEM.ordinal
        }

        val timelineItem = getItemAt2(position)
        val item = timelineItem?.item
        // Posts and praise are split three ways, and a sharedItem wins over the type. A PRAISE
        // item that wraps a sharedItem therefore becomes SHARED_POST and is drawn by the
        // shared-post holder, not as praise.
        return if (item != null && (item.type == POST || item.type == PRAISE)) {
            when {
                item.sharedItem != null -> SHARED_POST.ordinal
                item.type == PRAISE -> PRAISE.ordinal
                else -> POST.ordinal
            }
        } else {
            // Every other type uses its own ordinal. A null entry, item or type falls back to
            // POST, so unloaded placeholders get the standard post layout.
            getItemAt2(position)?.let {
                it.item?.type?.ordinal
            } ?: POST.ordinal
        }
    }

    // Each branch inflates with attachToParent false because RecyclerView adds the row itself.
    // Holders are reused across positions, so click handlers set here read the position when
    // tapped instead of capturing an entry.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        return when (viewType) {
            CREATE_ITEM.ordinal -> {
                val binding = CreateItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // Gives the layout's data binding the lifecycle owner found from the parent, so
                // LiveData used in its binding expressions is observed while that owner is active.
                binding.lifecycleOwner = findLifecycleOwner(parent)
                TimelineHeaderViewHolder(
                    binding,
                    imageLoader,
                    user,
                    onClickOpenFilePicker,
                    onClickKudosCreate,
                    onClickOpenImagePicker,
                    translationsRepository,
                    featureManager,
                ).also { holder ->
                    bindClickListener(holder) { onClickTimelineCreateItem.onClick() }
                }
            }
            // POST and PRAISE share one layout and holder class; the final constructor argument is
            // true only when the view type is PRAISE.
            POST.ordinal,
            PRAISE.ordinal -> TimelineItemViewHolder2(
                TimelineItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply {
                    lifecycleOwner = findLifecycleOwner(parent)
                }.also {
                    // Each row gets its own layout manager and preview adapter instance for the
                    // list of link and attachment previews nested inside the timeline row.
                    it.previewArea.previewList.apply {
                        layoutManager = NonScrollingLinearLayoutManager(it.root.context)
                        addItemDecoration(spacingItemDecoration)
                        adapter = LinkAndAttachmentPreviewAdapter(imageLoader, linkMessageClickedHandler)
                    }
                },
                imageLoader,
                featureManager,
                sharedPrefsStorage,
                onClickMarkAsReadHeader,
                linkMessageClickedHandler,
                onClickPhotoGallery,
                onClickTimelineItemAuthor,
                markwon,
                onLikeTimelineItem,
                onClickSubscription,
                moreOptionsCallback,
                timelinePermissions,
                translationsRepository,
                onClickBookmarkItem,
                onClickTranslate,
                onClickShareItem,
                imageUrlFormatter,
                coilImageLoader,
                viewType == PRAISE.ordinal,
            ).also { holder ->
                // The row opens the item the holder was last bound to; "read more" opens its details.
                holder.rowView.setOnClickListener(ActionClickListener(holder, 1))
                // findViewById must find a view with id readMore in this layout, or the call on
                // its result fails. A new ClickActionFunction is built and invoked on each tap.
                holder.rowView.findViewById<View>(R.id.readMore).setOnClickListener { ClickActionFunction(holder, this, 0)() }
            }

            // Survey rows get no row click listener here, and onClickTimelineItem is not among the
            // arguments passed to their holder.
            INSIGHTS_SURVEY.ordinal -> FlowShare(
                ItemTimelineSurveyBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                imageLoader,
                onClickMarkAsReadHeader,
                linkMessageClickedHandler,
                onClickTimelineItemAuthor,
                onClickShareItem,
                onLikeTimelineItem,
                onClickSubscription,
                moreOptionsCallback,
                timelinePermissions,
                translationsRepository,
                onClickBookmarkItem,
                sharedPrefsStorage,
                featureManager,
            )

            // Here the preview list sits inside the nested sharedPost part of the layout rather
            // than at the top level, and its layout manager takes the parent's context.
            SHARED_POST.ordinal -> TimelinePostViewHolder(
                ItemTimelineSharedPostBinding.inflate(LayoutInflater.from(parent.context), parent, false).also {
                    it.sharedPost.previewArea.previewList.apply {
                        layoutManager = NonScrollingLinearLayoutManager(parent.context)
                        addItemDecoration(spacingItemDecoration)
                        adapter = LinkAndAttachmentPreviewAdapter(imageLoader, linkMessageClickedHandler)
                    }
                },
                imageLoader,
                featureManager,
                sharedPrefsStorage,
                onClickMarkAsReadHeader,
                linkMessageClickedHandler,
                onClickPhotoGallery,
                onClickTimelineItemAuthor,
                onClickShareItem,
                onClickSubscription,
                markwon,
                onLikeTimelineItem,
                moreOptionsCallback,
                timelinePermissions,
                onClickBookmarkItem,
                translationsRepository,
                onClickTranslate,
                imageUrlFormatter,
                coilImageLoader,
            ).also { holder ->
                bindClickListener(holder) {
                    // The position is read at tap time, so the entry opened is whatever the differ
                    // holds at that position at that moment, found with the same header shift used
                    // for binding.
                    onClickTimelineItem.onClick(getItemAt2(holder.bindingAdapterPosition))
                }
            }
            // Wiki rows receive onClickTimelineItem in their constructor as well as a row click
            // listener that calls it.
            WIKI.ordinal -> {
                PageViewHolder(
                    ItemTimelineWikiBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    imageLoader,
                    featureManager,
                    sharedPrefsStorage,
                    onClickMarkAsReadHeader,
                    linkMessageClickedHandler,
                    onClickTimelineItemAuthor,
                    onClickShareItem,
                    onClickTimelineItem,
                    onClickSubscription,
                    markwon,
                    onLikeTimelineItem,
                    moreOptionsCallback,
                    timelinePermissions,
                    onClickBookmarkItem,
                ).also { holder ->
                    bindClickListener(holder) {
                        onClickTimelineItem.onClick(getItemAt2(holder.bindingAdapterPosition))
                    }
                }
            }

            // Event rows get no row click listener here; among the rows built in this method, only
            // their holder receives onClickTimelineItem without a row listener also being set.
            EVENT.ordinal -> {
                EventViewHolder(
                    ItemTimelineEventBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    imageLoader,
                    featureManager,
                    sharedPrefsStorage,
                    onClickMarkAsReadHeader,
                    linkMessageClickedHandler,
                    markwon,
                    onLikeTimelineItem,
                    onClickTimelineItem,
                    onClickTimelineItemAuthor,
                    onClickShareItem,
                    onClickSubscription,
                    moreOptionsCallback,
                    timelinePermissions,
                    onClickBookmarkItem,
                )
            }

            // PAGE and COMMUNITY entries share the page layout and the same holder class.
            PAGE.ordinal, COMMUNITY.ordinal -> CommunityInsertAdapter(
                ItemTimelinePageBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                imageLoader,
                featureManager,
                sharedPrefsStorage,
                onClickMarkAsReadHeader,
                linkMessageClickedHandler,
                onClickTimelineItemAuthor,
                onClickShareItem,
                markwon,
                onLikeTimelineItem,
                onClickTimelineItem,
                onClickSubscription,
                moreOptionsCallback,
                timelinePermissions,
                onClickBookmarkItem,
            ).also { holder ->
                bindClickListener(holder) {
                    onClickTimelineItem.onClick(getItemAt2(holder.bindingAdapterPosition))
                }
            }
            // Blog rows are the only ones given the adapter's own lifecycle owner. Their row
            // listener is set directly, with the same effect as bindClickListener.
            BLOG.ordinal -> {
                VideoTimelineViewHolder(
                    ItemTimelineBlogBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    imageLoader,
                    featureManager,
                    sharedPrefsStorage,
                    onClickMarkAsReadHeader,
                    linkMessageClickedHandler,
                    onClickTimelineItemAuthor,
                    onClickShareItem,
                    onClickSubscription,
                    markwon,
                    onLikeTimelineItem,
                    moreOptionsCallback,
                    timelinePermissions,
                    onClickBookmarkItem,
                    lifecycleOwner4,
                ).also { holder ->
                    holder.rowView.setOnClickListener {
                        onClickTimelineItem.onClick(getItemAt2(holder.bindingAdapterPosition))
                    }
                }
            }

            // Story posts are the only rows whose holder receives openImageHandler.
            STORY_POST.ordinal -> {
                StoryPostViewHolder(
                    ItemTimelineStoryPostBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    openImageHandler,
                    moreOptionsCallback,
                    onClickTimelineItemAuthor,
                    onClickTimelineItem,
                    onClickTranslate,
                    onClickShareItem,
                    onLikeTimelineItem,
                    onClickSubscription,
                    timelinePermissions,
                    sharedPrefsStorage,
                    linkMessageClickedHandler,
                    imageUrlFormatter,
                    imageLoader,
                    coilImageLoader,
                    onClickBookmarkItem,
                    translationsRepository,
                    onClickPhotoGallery,
                    featureManager,
                ).also { holder ->
                    bindClickListener(holder) {
                        onClickTimelineItem.onClick(getItemAt2(holder.bindingAdapterPosition))
                    }
                }
            }

            else -> TimelineItemViewHolder2(
                TimelineItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).also {
                    // Its holder lists the item's links and files as a post row's does.
                    it.previewArea.previewList.apply {
                        // This fallback row is built for any view type without a branch of its
                        // own, drawn like a post with the praise flag false.
                        layoutManager = NonScrollingLinearLayoutManager(it.root.context)
                        addItemDecoration(spacingItemDecoration)
                        adapter = LinkAndAttachmentPreviewAdapter(imageLoader, linkMessageClickedHandler)
                    }
                },
                imageLoader,
                featureManager,
                sharedPrefsStorage,
                onClickMarkAsReadHeader,
                linkMessageClickedHandler,
                onClickPhotoGallery,
                onClickTimelineItemAuthor,
                markwon,
                onLikeTimelineItem,
                onClickSubscription,
                moreOptionsCallback,
                timelinePermissions,
                translationsRepository,
                onClickBookmarkItem,
                onClickTranslate,
                onClickShareItem,
                imageUrlFormatter,
                coilImageLoader,
                false,
            ).also { holder ->
                bindClickListener(holder) {
                    // Taps go straight to onClickTimelineItem with the entry at the tapped
                    // position, unlike the POST branch, which uses ActionClickListener.
                    onClickTimelineItem.onClick(getItemAt2(holder.bindingAdapterPosition))
                }
            }
        }
    }

    /** Every tap on [holder]'s row runs [onClick]. */
    private fun bindClickListener(holder: ContactViewHolder, onClick: () -> Unit) {
        // A View holds a single OnClickListener, so calling this again on the same holder replaces
        // the earlier handler.
        holder.rowView.setOnClickListener { onClick() }
    }

    /** The feed screen the rows report to: it is every listener the adapter was given. */
    val listener: TimelineItemClick get() = onClickTimelineItem
}
