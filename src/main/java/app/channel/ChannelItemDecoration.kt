package app.channel

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws [view] across the width of the list below each row for which [shouldShowDecoration]
 * holds, moved down by [offset] px (a negative offset lays it over the row's bottom edge). With
 * [reserveSpace] the row is given room below it for the view; without, the view takes none.
 */
abstract class ChannelItemDecoration(private val offset: Float, private val reserveSpace: Boolean) :
    RecyclerView.ItemDecoration() {

    abstract val view: View

    open fun shouldShowDecoration(child: View, parent: RecyclerView): Boolean = true

    override fun getItemOffsets(outRect: Rect, child: View, parent: RecyclerView, state: RecyclerView.State) {
        if (reserveSpace && shouldShowDecoration(child, parent)) outRect.set(0, 0, 0, measured(parent).measuredHeight)
        else outRect.setEmpty()
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!shouldShowDecoration(child, parent)) continue
            val decoration = measured(parent)
            c.save()
            c.translate(parent.paddingLeft.toFloat(), child.bottom + child.translationY + offset)
            decoration.draw(c)
            c.restore()
        }
    }

    private fun measured(parent: RecyclerView): View = view.apply {
        val width = parent.width - parent.paddingLeft - parent.paddingRight
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        layout(0, 0, measuredWidth, measuredHeight)
    }

    companion object {
        /** The adapter position of a list row, or -1 while it has none. */
        @JvmStatic
        fun positionOf(child: View): Int = (child.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
    }
}
