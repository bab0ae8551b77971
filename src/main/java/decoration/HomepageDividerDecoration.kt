/*
 * Draws a 1 dp line under each laid-out widget except the last attached child. It reserves no
 * space of its own, so the line falls in whatever space lies below each child's bottom edge.
 */
package decoration

import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import app.core.dpToPx

/** A hairline between the homepage's widgets. */
class HomepageDividerDecoration : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { color = 0x1F000000 }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Running to childCount - 1 skips the last attached child, which need not be the adapter's
        // last item. With no children the range is empty.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            canvas.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + dpToPx(1)).toFloat(), paint)
        }
    }
}
