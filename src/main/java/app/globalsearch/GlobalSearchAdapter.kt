/*
 * Shows global search results as a paged RecyclerView list of mixed rows: headers, footers,
 * senders, pages, communities, events, articles, files and timeline posts. getItemViewType maps
 * each item's class to a layout id that doubles as the view type. onCreateViewHolder inflates that
 * layout's binding and wires its clicks, and onBindViewHolder hands the item to the holder. Footer
 * clicks go to the show-all listener and result clicks to the search-result listener.
 * DIFF_CALLBACK lets the paged list update rows by class and id instead of redrawing everything.
 */
package app.globalsearch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import translations.TranslationsRepository
import app.globalsearch.model.GlobalSearchEntityUiModel
import app.globalsearch.viewholder.AdapterItemGlobalSearchArticleViewHolder
import app.globalsearch.viewholder.AdapterItemGlobalSearchEventViewHolder
import app.globalsearch.viewholder.AdapterItemGlobalSearchFileViewHolder
import app.globalsearch.viewholder.FooterViewHolder
import app.globalsearch.viewholder.GlobalSearchViewHolder
import app.globalsearch.viewholder.HeaderViewHolder
import app.globalsearch.viewholder.SenderViewHolder
import app.globalsearch.viewholder.TimelinePostViewHolder
import imagecache.ImageLoader
import app.util.applyClickListener
import extensions.ViewExtensions.findLifecycleOwner
import com.quaranix.messenger.android.databinding.AdapterItemGlobalSearchArticleBinding
import com.quaranix.messenger.android.databinding.AdapterItemGlobalSearchEventBinding
import com.quaranix.messenger.android.databinding.AdapterItemGlobalSearchFileBinding
import com.quaranix.messenger.android.databinding.AdapterItemGlobalSearchFooterBinding
import com.quaranix.messenger.android.databinding.AdapterItemGlobalSearchHeaderBinding
import com.quaranix.messenger.android.databinding.AdapterItemGlobalSearchSenderBinding
import com.quaranix.messenger.android.databinding.AdapterItemGlobalSearchTimelinePostBinding
import com.quaranix.winside.engage.android.R

/**
 * Both listener parameters take a GlobalSearchFragment. The assignments below compile only because
 * that fragment implements both listener interfaces.
 */
class GlobalSearchAdapter(
    private val translationsRepository: TranslationsRepository,
    private val imageLoader: ImageLoader,
    onClickShowAll: GlobalSearchFragment,
    onClickSearchResult: GlobalSearchFragment
) : PagedListAdapter<GlobalSearchEntityUiModel, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * This is public so that FooterClickListener can reach the show-all callback through the
     * adapter.
     */
    val onClickShowAll: OnShowAllClickListener = onClickShowAll
    val onClickSearchResult: OnSearchResultClickListener = onClickSearchResult

    /**
     * Layout ids serve as view types, so onCreateViewHolder can switch on the same constants. Page
     * and Community reuse the sender layout, and Article and BlogArticle share the article layout.
     * getItem returns null for a placeholder that has not loaded yet; such a placeholder falls to
     * else and gets the header layout.
     */
    override fun getItemViewType(position: Int) =
        when (getItem(position)) {
            is GlobalSearchEntityUiModel.Header -> R.layout.adapter_item_global_search_header
            is GlobalSearchEntityUiModel.Footer -> R.layout.adapter_item_global_search_footer
            is GlobalSearchEntityUiModel.Sender -> R.layout.adapter_item_global_search_sender
            is GlobalSearchEntityUiModel.Page, is GlobalSearchEntityUiModel.Community -> R.layout.adapter_item_global_search_sender
            is GlobalSearchEntityUiModel.Event -> R.layout.adapter_item_global_search_event
            is GlobalSearchEntityUiModel.Article,
            is GlobalSearchEntityUiModel.BlogArticle -> R.layout.adapter_item_global_search_article
            is GlobalSearchEntityUiModel.File -> R.layout.adapter_item_global_search_file
            is GlobalSearchEntityUiModel.TimelinePost -> R.layout.adapter_item_global_search_timeline_post
            else -> R.layout.adapter_item_global_search_header
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        // Placeholders and holders that are not GlobalSearchViewHolder are skipped, so such a row
        // keeps whatever its view last showed.
        if (item == null || holder !is GlobalSearchViewHolder) return

        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater: LayoutInflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            // Header and footer bindings get a lifecycle owner found from the parent, so their
            // layouts can observe live data; the other row types get none.
            R.layout.adapter_item_global_search_header -> HeaderViewHolder(
                AdapterItemGlobalSearchHeaderBinding.inflate(
                    layoutInflater, parent, false
                ).apply { lifecycleOwner = findLifecycleOwner(parent) }, translationsRepository
            )
            R.layout.adapter_item_global_search_footer -> FooterViewHolder(
                AdapterItemGlobalSearchFooterBinding.inflate(
                    layoutInflater, parent, false
                ).apply { lifecycleOwner = findLifecycleOwner(parent) }, translationsRepository
            ).apply {
                // A footer created from its own view type registers with mode 0; the fallback
                // branch below uses mode 1.
                applyClickListener(
                    FooterClickListener(
                        this@GlobalSearchAdapter, this, 0
                    ),
                    binding.root
                )
            }
            // This sender holder serves Sender, Page and Community items alike.
            R.layout.adapter_item_global_search_sender -> SenderViewHolder(
                AdapterItemGlobalSearchSenderBinding.inflate(
                    layoutInflater, parent, false
                ),
                imageLoader
            ).apply {
                applyClickListener(View.OnClickListener {
                    // item is read when the row is tapped, not when the holder is created, so it
                    // reflects the holder's state at that moment.
                    onClickSearchResult.onSearchResultClick(item)
                }, binding.root)
            }
            R.layout.adapter_item_global_search_event -> AdapterItemGlobalSearchEventViewHolder(
                AdapterItemGlobalSearchEventBinding.inflate(
                    layoutInflater, parent, false
                ),
                imageLoader
            ).apply {
                applyClickListener(View.OnClickListener {
                    onClickSearchResult.onSearchResultClick(item)
                }, binding.root)
            }
            // The article holder takes no image loader, unlike the sender, event, file and
            // timeline post holders.
            R.layout.adapter_item_global_search_article -> AdapterItemGlobalSearchArticleViewHolder(
                AdapterItemGlobalSearchArticleBinding.inflate(
                    layoutInflater, parent, false
                )
            ).apply {
                applyClickListener(View.OnClickListener {
                    onClickSearchResult.onSearchResultClick(item)
                }, binding.root)
            }
            R.layout.adapter_item_global_search_file -> AdapterItemGlobalSearchFileViewHolder(
                AdapterItemGlobalSearchFileBinding.inflate(layoutInflater, parent, false),
                imageLoader
            ).apply {
                applyClickListener(View.OnClickListener {
                    onClickSearchResult.onSearchResultClick(item)
                }, binding.root)
            }
            R.layout.adapter_item_global_search_timeline_post -> TimelinePostViewHolder(
                AdapterItemGlobalSearchTimelinePostBinding.inflate(
                    layoutInflater, parent, false
                ),
                imageLoader
            ).apply {
                applyClickListener(View.OnClickListener {
                    onClickSearchResult.onSearchResultClick(item)
                }, binding.root)
            }
            else -> FooterViewHolder(
                AdapterItemGlobalSearchFooterBinding.inflate(
                    layoutInflater, parent, false
                ),
                translationsRepository
            ).apply {
                // This fallback footer has no lifecycle owner set on its binding and registers its
                // click with mode 1.
                applyClickListener(
                    FooterClickListener(
                        this@GlobalSearchAdapter, this, 1
                    ),
                    binding.root
                )
            }
        }
    }

    companion object {
        /**
         * Two items count as the same row only if they have the same concrete class and the same
         * id. A Sender and a Page that share an id therefore count as different, and the row is
         * replaced rather than updated.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<GlobalSearchEntityUiModel>() {
            override fun areItemsTheSame(oldItem: GlobalSearchEntityUiModel, newItem: GlobalSearchEntityUiModel) =
                oldItem::class.java == newItem::class.java && oldItem.id == newItem.id

            // A matched row is redrawn only when equals reports a change; how equals compares
            // depends on each model class.
            override fun areContentsTheSame(oldItem: GlobalSearchEntityUiModel, newItem: GlobalSearchEntityUiModel) =
                oldItem == newItem
        }
    }
}
