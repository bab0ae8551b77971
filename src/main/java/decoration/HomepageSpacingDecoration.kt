/*
 * Gives every widget, the last one included, 8 dp of space below it, converted to pixels on each
 * layout pass.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.dpToPx

/** Spaces the homepage's widgets: 8 dp below each. */
class HomepageSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the bottom is set; RecyclerView clears the rect before asking, so the other sides
        // stay 0.
        outRect.bottom = dpToPx(8)
    }
}
