/*
 * Shows mixed global search results in a RecyclerView list. Each entry of items is mapped to a
 * layout resource id, and that id also serves as the view type. The creating method turns the id
 * into the matching view holder with a data-binding layout, and binding casts every holder to
 * SearchResultViewHolder and hands it its item. Header and footer holders get the translations
 * repository, and the regular header and footer branches also get a ComposeCollector theme; the
 * other holders get the image loader. Clicks are wired once per holder at creation and go to
 * onClickSearchResult or to a SearchFooterClickListener.
 */
package app.globalsearch

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import app.base.ViewClickListener
import app.setup.setOnClick
import com.quaranix.winside.engage.android.R
import databinding.AdapterItemGlobalSearchArticleBinding
import databinding.AdapterItemGlobalSearchEventBinding
import databinding.AdapterItemGlobalSearchFileBinding
import databinding.AdapterItemGlobalSearchFooterBinding
import databinding.AdapterItemGlobalSearchHeaderBinding
import databinding.AdapterItemGlobalSearchSenderBinding
import databinding.AdapterItemGlobalSearchTimelinePostBinding
import e9.w1_2
import e9.y0_2
import imagecache.ImageLoader
import repository.TranslationsRepository
import searchholder.ArticleViewHolder
import searchholder.EventViewHolder
import searchholder.FileViewHolder
import searchholder.FooterViewHolder
import searchholder.HeaderViewHolder
import searchholder.SearchResultViewHolder
import searchholder.SenderViewHolder
import searchholder.TimelinePostViewHolder
import searchmodel.ArticleItem
import searchmodel.EventItem
import searchmodel.FileItem
import searchmodel.FooterItem
import searchmodel.HeaderItem
import searchmodel.SearchResultItem
import searchmodel.SenderItem
import searchmodel.TimelinePostItem
import searchmodel.WikiArticleItem
import theming.ComposeCollector

/**
 * translationsRepository goes to header and footer holders, imageLoader goes to sender, event,
 * file and timeline post holders, and onClickSearchResult receives sender, event, article, file
 * and timeline post clicks.
 */
class GlobalSearchAdapter2(
    val translationsRepository: TranslationsRepository,
    val imageLoader: ImageLoader,
    val onClickShowAll: SearchScreen,
    val onClickSearchResult: SearchCallbacks,
) : y0_2<w1_2>() {

    /**
     * Public, mutable backing list that the count, view-type and bind methods read directly;
     * nothing in this class refreshes the list view after it changes, so whoever edits it must do
     * that.
     */
    val items = ArrayList<SearchResultItem>()

    override fun c(): Int = items.size

    /**
     * The returned layout id is the same value the creating method switches on, so both mappings
     * must stay in step. Article and wiki article items share one layout, and an unmatched item
     * yields 0, which the creating method turns into a footer.
     */
    override fun e(position: Int): Int {
        val item = items[position]
        return when {
            item is HeaderItem -> R.layout.adapter_item_global_search_header
            item is FooterItem -> R.layout.adapter_item_global_search_footer
            item is SenderItem -> R.layout.adapter_item_global_search_sender
            item is EventItem -> R.layout.adapter_item_global_search_event
            item is ArticleItem || item is WikiArticleItem -> R.layout.adapter_item_global_search_article
            item is FileItem -> R.layout.adapter_item_global_search_file
            item is TimelinePostItem -> R.layout.adapter_item_global_search_timeline_post
            else -> 0
        }
    }

    /**
     * The cast assumes every holder produced by the creating method implements
     * SearchResultViewHolder.
     */
    override fun o(holder: w1_2, position: Int) {
        (holder as SearchResultViewHolder).bind(items[position])
    }

    /**
     * Each click lambda reads the holder's item only when the click happens, so a recycled holder
     * reports the item it was last bound to rather than the one present at creation.
     */
    override fun p(parent: RecyclerView, viewType: Int): w1_2 {
        return when (viewType) {
            R.layout.adapter_item_global_search_header -> {
                HeaderViewHolder(
                    AdapterItemGlobalSearchHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply { theme = ComposeCollector.createTheme(parent) },
                    translationsRepository,
                )
            }

            R.layout.adapter_item_global_search_footer -> {
                FooterViewHolder(
                    AdapterItemGlobalSearchFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply { theme = ComposeCollector.createTheme(parent) },
                    translationsRepository,
                ).apply {
                    setOnClick(SearchFooterClickListener(this@GlobalSearchAdapter2, this), binding.root)
                }
            }

            R.layout.adapter_item_global_search_sender -> {
                SenderViewHolder(
                    AdapterItemGlobalSearchSenderBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    imageLoader,
                ).apply {
                    setOnClick(ViewClickListener { onClickSearchResult.onClickSender(senderItem) }, binding.root)
                }
            }

            R.layout.adapter_item_global_search_event -> {
                EventViewHolder(
                    AdapterItemGlobalSearchEventBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    imageLoader,
                ).apply {
                    setOnClick(ViewClickListener { onClickSearchResult.onClickEvent(searchResultItem) }, binding.root)
                }
            }

            R.layout.adapter_item_global_search_article -> {
                ArticleViewHolder(
                    AdapterItemGlobalSearchArticleBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                ).apply {
                    setOnClick(ViewClickListener { onClickSearchResult.onClickArticle(searchResultItem) }, binding.root)
                }
            }

            R.layout.adapter_item_global_search_file -> {
                FileViewHolder(
                    AdapterItemGlobalSearchFileBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    imageLoader
                ).apply {
                    setOnClick(ViewClickListener { onClickSearchResult.onClickFile(fileItem, position) }, binding.root)
                }
            }

            R.layout.adapter_item_global_search_timeline_post -> {
                TimelinePostViewHolder(
                    AdapterItemGlobalSearchTimelinePostBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    imageLoader,
                ).apply {
                    setOnClick(ViewClickListener { onClickSearchResult.onClickTimelinePost(searchResultItem) }, binding.root)
                }
            }

            else -> {
                // Fallback for view type 0 and any other unknown id: a footer whose binding gets
                // no theme, unlike the regular footer branch.
                FooterViewHolder(
                    AdapterItemGlobalSearchFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    translationsRepository,
                ).apply {
                    setOnClick(SearchFooterClickListener(this, this@GlobalSearchAdapter2), binding.root)
                }
            }
        }
    }


}
