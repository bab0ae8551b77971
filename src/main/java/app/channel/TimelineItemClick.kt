package app.channel

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.list.HeaderItemDecoration

/**
 * The chat's section headers under the names its decorations use: [shouldShowHeader] marks a row
 * that starts a section, [bindHeader] sets the header for it (the list's [HeaderItemDecoration]).
 */
abstract class TimelineItemClick : HeaderItemDecoration() {
    abstract fun bindHeader(view: View, parent: RecyclerView)

    abstract fun shouldShowHeader(firstViewInGroup: View, parent: RecyclerView): Boolean

    override fun updateHeader(child: View, parent: RecyclerView) = bindHeader(child, parent)

    override fun isHeaderStart(child: View, parent: RecyclerView) = shouldShowHeader(child, parent)

    companion object {
        @JvmStatic
        fun getChildPosition(view: View): Int = childAdapterPosition(view)
    }
}
