/*
 * Linear layout that inflates its binding into itself and exposes count as a pass-through to the
 * binding's counter, keeping no value of its own.
 */
package com.quaranix.messenger.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.quaranix.messenger.android.databinding.ScrollToUnreadMessageViewBinding
import reflection.BindingReflection

class ScrollToUnreadMessageView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs) {

    // The binding's inflate method is looked up reflectively; it may or may not take an attachToParent flag
    private val binding: ScrollToUnreadMessageViewBinding = run {
        val inflater = LayoutInflater.from(this.context)
        val method = BindingReflection.inflateMethod(ScrollToUnreadMessageViewBinding::class.java)
        // A three-parameter method is given true as attachToParent; the two-parameter one gets
        // only the inflater and this layout as parent.
        if (method.parameterTypes.size == 3) {
            method.invoke(null, inflater, this, true) as ScrollToUnreadMessageViewBinding
        } else {
            method.invoke(null, inflater, this) as ScrollToUnreadMessageViewBinding
        }
    }

    /**
     * Reads and writes go straight to the counter, so this value always matches what the counter
     * holds.
     */
    var count: Int
        get() = binding.counter.count
        set(value) {
            binding.counter.count = value
        }
}
