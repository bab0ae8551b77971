/*
 * A full-width frame, as tall as its content, that inflates the new colleagues layout into itself.
 * Its layout params are set in init, so a parent can add it without being given any.
 */
package app.contacts2

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quaranix.messenger.android.databinding.NewColleaguesBinding

class NewColleaguesView(context: Context) : FrameLayout(context) {
    val binding: NewColleaguesBinding

    init {
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        binding = NewColleaguesBinding.inflate(LayoutInflater.from(context), this, true)
    }
}
