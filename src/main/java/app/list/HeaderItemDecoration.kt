package app.list

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Section headers: a row for which [isHeaderStart] holds gets [getHeaderView] above it, and the
 * header of the top row's section sticks to the top of the list until the next section's header
 * pushes it out. [updateHeader] sets the header for a row before it is drawn.
 */
abstract class HeaderItemDecoration : RecyclerView.ItemDecoration() {

    abstract fun updateHeader(child: View, parent: RecyclerView)

    abstract fun getHeaderView(): View

    abstract fun isHeaderStart(child: View, parent: RecyclerView): Boolean

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (!isHeaderStart(view, parent)) return outRect.setEmpty()
        updateHeader(view, parent)
        outRect.set(0, measuredHeader(parent).measuredHeight, 0, 0)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val header = measuredHeader(parent)
        var stickyBottom = header.measuredHeight
        // The top row: the first child, or the last where the list is laid out from the bottom (the chat's).
        val top = (0 until parent.childCount).map(parent::getChildAt).minByOrNull { it.top }
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (child !== top && isHeaderStart(child, parent)) {
                stickyBottom = minOf(stickyBottom, child.top - header.measuredHeight)
                draw(c, header, child, parent, child.top)
            }
        }
        top?.let { draw(c, header, it, parent, stickyBottom) }
    }

    /** Draws [child]'s header ending at [bottom], measured once it is set for [child]. */
    private fun draw(c: Canvas, header: View, child: View, parent: RecyclerView, bottom: Int) {
        updateHeader(child, parent)
        measuredHeader(parent)
        c.save()
        c.translate(parent.paddingLeft.toFloat(), (bottom - header.measuredHeight).toFloat())
        header.draw(c)
        c.restore()
    }

    private fun measuredHeader(parent: RecyclerView): View {
        val header = getHeaderView()
        val width = parent.width - parent.paddingLeft - parent.paddingRight
        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val heightSpec = ViewGroup.getChildMeasureSpec(
            View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED), 0,
            header.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        )
        header.measure(widthSpec, heightSpec)
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)
        return header
    }

    companion object {
        /** The adapter position of a list row, or -1 while it has none. */
        @JvmStatic
        fun childAdapterPosition(child: View): Int =
            (child.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
    }
}
