/*
 * Holds one language row's inflated binding together with the selection listener that the row's
 * click handling is given.
 */
package settings

import com.quaranix.messenger.android.databinding.LanguageItemBinding
import androidx.recyclerview.widget.RecyclerView.ViewHolder

class LanguageViewHolder(
    val binding: LanguageItemBinding,
    val onClickListener: LanguageSelectionListener
) : ViewHolder(binding.root)
