/*
 * A full-width, content-high frame that shows one letter as a sticky list header. The binding
 * inflates into the frame on first access, so the first setText call builds the layout.
 */
package contacts

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quaranix.messenger.android.databinding.ContactHeaderBinding

class ContactHeaderView(context: Context) : FrameLayout(context) {
    
    init {
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    val binding by lazy { ContactHeaderBinding.inflate(LayoutInflater.from(context), this, true) }

    fun setText(text: String) {
        binding.letter.text = text
    }
}
