package decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.dpToPx

/** Spaces the new colleagues' cards: 8 dp between them, 16 dp at the strip's ends. */
class NewColleaguesDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = if (position == 0) dpToPx(16) else dpToPx(4)
        outRect.right = if (position == state.itemCount - 1) dpToPx(16) else dpToPx(4)
    }
}
