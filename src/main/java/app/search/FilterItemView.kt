/*
 * A FrameLayout row that inflates the filter item layout into itself and exposes setters for its
 * title and description text.
 */
package app.search

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quaranix.messenger.android.databinding.FilterItemBinding

class FilterItemView(
    context: Context,
) : FrameLayout(context, null, 0, 0) {

    init {
        // Full width and content height, so each row spans its list.
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Inflated with attachToParent true, so the row layout becomes this view's own child.
     */
    val binding = FilterItemBinding.inflate(LayoutInflater.from(context), this, true)

    fun setFilterTitle(text: String) {
        binding.filterTitle.text = text
    }

    fun setFilterDescription(text: String) {
        binding.filterDescription.text = text
    }

}
