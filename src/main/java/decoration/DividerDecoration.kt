/*
 * Draws a one-pixel line above each row except the first. getItemOffsets reserves a 1 px gap at
 * the top of each such row, and onDraw paints that gap, so the line never overlaps row content.
 */
package decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A one-pixel line between a list's rows (none above the first). */
class DividerDecoration : RecyclerView.ItemDecoration() {
    /**
     * An ARGB colour: black with alpha 0x1F out of 0xFF, so the line is translucent.
     */
    private val paint = Paint().apply { color = 0x1F000000 }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 0 gets no gap. So does a view with no adapter position (NO_POSITION, -1), such
        // as one being removed. For example, the row at position 3 gets top = 1.
        outRect.set(0, if (parent.getChildAdapterPosition(view) > 0) 1 else 0, 0, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) > 0) {
                // Spans the list's width inside its horizontal padding, from child.top - 1 to
                // child.top, which is the 1 px that getItemOffsets reserved.
                c.drawRect(parent.paddingLeft.toFloat(), child.top - 1f, (parent.width - parent.paddingRight).toFloat(), child.top.toFloat(), paint)
            }
        }
    }
}
