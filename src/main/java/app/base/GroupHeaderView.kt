/*
 * A FrameLayout that inflates the group-header layout into itself and exposes setText to change
 * the title.
 */
package app.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quaranix.messenger.android.databinding.GroupHeaderBinding

/**
 * A view rendering a group header.
 */
class GroupHeaderView(context: Context) : FrameLayout(context) {

    val binding: GroupHeaderBinding

    init {
        // Full width and wrap-content height, so the header spans the list and sizes to its title.
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        binding = GroupHeaderBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Sets a string rendered as group header.
     */
    fun setText(text: String) {
        binding.title.text = text
    }
}
