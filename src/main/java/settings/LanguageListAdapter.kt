/*
 * Shows a list of languages in a RecyclerView. Each row displays the language's text and shows a
 * check icon only when that language is selected. Each row's click listener is built from the
 * row's holder and its item, and every holder carries the selection listener given to the
 * constructor.
 */
package settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.onboard.SwitchClickListener
import com.quaranix.messenger.android.feature.settings.LanguageActivity
import com.quaranix.messenger.android.io.model.receive.LanguagesResponse
import com.quaranix.messenger.android.databinding.LanguageItemBinding
import androidx.recyclerview.widget.RecyclerView.ViewHolder

class LanguageListAdapter(
    var languages: List<LanguagesResponse>,
    onClickListener: LanguageActivity
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * The activity is held as a LanguageSelectionListener and handed to every view holder created.
     */
    val onClickListener: LanguageSelectionListener = onClickListener

    /**
     * Replaces the whole list and redraws every row; there is no diffing, so unchanged rows are
     * rebound as well.
     */
    fun submitList(list: List<LanguagesResponse>) {
        languages = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = languages.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates LanguageViewHolder.
        val viewHolder = holder as LanguageViewHolder
        val language = languages[position]
        viewHolder.binding.languageName.text = language.displayedLanguageText
        viewHolder.binding.selectedIcon.visibility = if (!language.selected) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // The listener is set on each bind rather than when the row is created, so a recycled
        // row's listener refers to the language it now shows.
        viewHolder.itemView.setOnClickListener(SwitchClickListener(7, viewHolder, language))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            LanguageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LanguageViewHolder(binding, onClickListener)
    }
}
