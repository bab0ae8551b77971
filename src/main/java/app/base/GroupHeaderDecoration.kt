/*
 * Draws a header above the first item of each run of adapter items that share a group value.
 * isHeaderStart marks a child whose group differs from the one before it. updateHeader then fills
 * the single shared header view with that child's group.
 */
package app.base

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quaranix.winside.engage.android.R
import app.list.HeaderItemDecoration
import java.util.Locale

/**
 * A decoration for rendering group headers on top of items of the same kind.
 */
class GroupHeaderDecoration(context: Context, private val adapter: AppsAdapter) :
        HeaderItemDecoration() {

    /**
     * One header view is reused for every group; updateHeader only swaps its text.
     */
    private val header = GroupHeaderView(context)

    override fun getHeaderView(): View = header

    override fun updateHeader(child: View, parent: RecyclerView) {
        val position = parent.getChildAdapterPosition(child)
        val group = adapter.items[position].group

        group?.let {
            // A blank group gets the generic apps navigation title. Both cases are upper-cased
            // with the default locale. A null group leaves the previous text on the shared header.
            if (group.isBlank()) {
                val title =
                        parent.resources.getString(R.string.shared_apps_navigation_title)
                header.setText(title.uppercase(Locale.getDefault()))
            } else {
                header.setText(group.uppercase(Locale.getDefault()))
            }
        }
    }

    override fun isHeaderStart(child: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(child)
        return when (position) {
            0 -> true
            else -> {
                val previousItem = if (position > 0) adapter.items[position - 1] else null
                val item = if (position >= 0) adapter.items[position] else null
                // Example: groups A, A, B give true at 0, false at 1 and true at 2. Null and blank
                // groups count as distinct values here.
                previousItem?.group != item?.group
            }
        }
    }
}
