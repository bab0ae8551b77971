package ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Puts [spacing] pixels (8 dp by default) between a list's items. */
class SpacingItemDecoration(private val spacing: Int = -1) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = if (spacing >= 0) spacing else (8 * view.resources.displayMetrics.density).toInt()
        if (parent.getChildAdapterPosition(view) > 0) outRect.top = space
    }
}
