package com.quaranix.messenger.android.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A number of unread messages; none shows no number. */
class UnreadCounterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    var count: Int = 0
        set(value) {
            field = value
            text = if (value > 0) value.toString() else ""
        }
}
