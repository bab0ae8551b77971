package ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts [spacing] pixels (8 dp by default) between a list's items; with [includeEdge], [edgeSpacing] pixels
 * before the first item and after the last.
 */
class SpacingItemDecoration @JvmOverloads constructor(
    private val spacing: Int = -1,
    private val edgeSpacing: Int = 0,
    private val includeEdge: Boolean = false,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = if (spacing >= 0) spacing else (8 * view.resources.displayMetrics.density).toInt()
        val position = parent.getChildAdapterPosition(view)
        if (position > 0) outRect.top = space
        if (includeEdge && position == 0) outRect.top = edgeSpacing
        if (includeEdge && position >= 0 && position == state.itemCount - 1) outRect.bottom = edgeSpacing
    }
}
