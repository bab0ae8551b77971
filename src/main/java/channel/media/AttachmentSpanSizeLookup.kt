package channel.media

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/** Each thumbnail takes one column of the media grid. */
@Suppress("UNUSED_PARAMETER")
class AttachmentSpanSizeLookup(context: Context) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int = 1
}
