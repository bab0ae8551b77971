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
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (i > 0 && isHeaderStart(child, parent)) {
                stickyBottom = minOf(stickyBottom, child.top - header.measuredHeight)
                draw(c, header, child, parent, child.top - header.measuredHeight)
            }
        }
        parent.getChildAt(0)?.let { draw(c, header, it, parent, stickyBottom - header.measuredHeight) }
    }

    private fun draw(c: Canvas, header: View, child: View, parent: RecyclerView, top: Int) {
        updateHeader(child, parent)
        measuredHeader(parent)
        c.save()
        c.translate(parent.paddingLeft.toFloat(), top.toFloat())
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
