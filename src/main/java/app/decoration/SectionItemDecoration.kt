package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.dpToPx

/** Sets a list's rows off as one section: a 16 dp gap above the first row and below the last. */
class SectionItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == 0) outRect.top = dpToPx(16)
        if (position != RecyclerView.NO_POSITION && position == state.itemCount - 1) outRect.bottom = dpToPx(16)
    }
}
