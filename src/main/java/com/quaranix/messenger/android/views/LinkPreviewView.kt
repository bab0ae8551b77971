package com.quaranix.messenger.android.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible

/** A link under a post: its title (when it has one) above its address. */
class LinkPreviewView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val titleView = TextView(context)
    val urlView = TextView(context)

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(urlView)
    }

    fun bind(title: String?, url: String?) {
        titleView.text = title
        titleView.isVisible = !title.isNullOrBlank()
        urlView.text = url
    }
}
