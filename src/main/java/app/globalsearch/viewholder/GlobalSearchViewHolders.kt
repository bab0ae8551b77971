package app.globalsearch.viewholder

import androidx.recyclerview.widget.RecyclerView
import app.globalsearch.model.GlobalSearchEntityUiModel
import com.quaranix.messenger.android.databinding.AdapterItemGlobalSearchArticleBinding
import com.quaranix.messenger.android.databinding.AdapterItemGlobalSearchEventBinding
import com.quaranix.messenger.android.databinding.AdapterItemGlobalSearchFileBinding
import com.quaranix.messenger.android.databinding.AdapterItemGlobalSearchFooterBinding
import com.quaranix.messenger.android.databinding.AdapterItemGlobalSearchHeaderBinding
import com.quaranix.messenger.android.databinding.AdapterItemGlobalSearchSenderBinding
import com.quaranix.messenger.android.databinding.AdapterItemGlobalSearchTimelinePostBinding
import com.quaranix.messenger.android.databinding.GlobalSearchRowBinding
import com.quaranix.winside.engage.android.R
import imagecache.ImageLoader
import translations.TranslationsRepository

/** A global search row; [item] is the row it shows last, read again when the row is tapped. */
abstract class GlobalSearchViewHolder(private val row: GlobalSearchRowBinding) : RecyclerView.ViewHolder(row.root) {
    var item: GlobalSearchEntityUiModel? = null

    /** The row shown last, under the name the footer's click listener reads. */
    val entity: GlobalSearchEntityUiModel? get() = item

    fun bind(item: GlobalSearchEntityUiModel) {
        this.item = item
        row.title.text = text(item)
    }

    /** What the row says: a result's name unless the row names something else. */
    open fun text(item: GlobalSearchEntityUiModel): String? = item.displayName
}

/** A group's heading: the translated name of its kind. */
class HeaderViewHolder(val binding: AdapterItemGlobalSearchHeaderBinding, private val translations: TranslationsRepository) :
    GlobalSearchViewHolder(binding) {
    override fun text(item: GlobalSearchEntityUiModel): String? =
        (item as? GlobalSearchEntityUiModel.Header)?.let { translations.getString(it.globalSearchType.titleRes) } ?: item.displayName
}

/** Below a group: "show all". */
class FooterViewHolder(val binding: AdapterItemGlobalSearchFooterBinding, private val translations: TranslationsRepository) :
    GlobalSearchViewHolder(binding) {
    override fun text(item: GlobalSearchEntityUiModel): String = translations.getString(R.string.global_search_show_all_button)
}

class SenderViewHolder(val binding: AdapterItemGlobalSearchSenderBinding, val imageLoader: ImageLoader) :
    GlobalSearchViewHolder(binding)

class AdapterItemGlobalSearchEventViewHolder(val binding: AdapterItemGlobalSearchEventBinding, val imageLoader: ImageLoader) :
    GlobalSearchViewHolder(binding)

class AdapterItemGlobalSearchArticleViewHolder(val binding: AdapterItemGlobalSearchArticleBinding) :
    GlobalSearchViewHolder(binding)

class AdapterItemGlobalSearchFileViewHolder(val binding: AdapterItemGlobalSearchFileBinding, val imageLoader: ImageLoader) :
    GlobalSearchViewHolder(binding)

class TimelinePostViewHolder(val binding: AdapterItemGlobalSearchTimelinePostBinding, val imageLoader: ImageLoader) :
    GlobalSearchViewHolder(binding)
