package settings

import databinding.LanguageItemBinding
import recycler.ViewHolder

/**
 * Holds the row binding and the click target shared by the adapter.
 */
class LanguageViewHolder(
    val binding: LanguageItemBinding,
    val onClickListener: MarkAsReadClick
) : ViewHolder(binding.root)
