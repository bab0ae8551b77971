/*
 * Combines an unread header and a date header into one vertical container, used as the single
 * header view. A child gets a header when either part needs one. Binding fills each part that is
 * needed and hides the other.
 */
package app.channel

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

internal class HeaderItemDecoration(
    context: ChannelActivity,
    private val unreadHeaderDecoration: UnreadHeaderDecoration,
    private val dateHeaderDecoration: DayHeaderDecoration
) : TimelineItemClick() {

    private val headerView: View

    init {
        val dateHeaderView: View = dateHeaderDecoration.headerView
        val flexibleHeaderView: View = unreadHeaderDecoration.headerView
        // The date header is added first, so it sits above the unread header when both show.
        headerView = LinearContainer(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(dateHeaderView)
            addView(flexibleHeaderView)
        }
    }

    override fun getHeaderView(): View = headerView

    override fun shouldShowHeader(child: View, parent: RecyclerView): Boolean {
        return unreadHeaderDecoration.shouldShowHeader(child, parent) || dateHeaderDecoration.shouldShowHeader(child, parent)
    }

    override fun bindHeader(child: View, parent: RecyclerView) {
        // Each test runs once here and is reused for both the binding and the visibility.
        val shouldShowFlexibleHeader = unreadHeaderDecoration.shouldShowHeader(child, parent)
        val shouldShowDateHeader = dateHeaderDecoration.shouldShowHeader(child, parent)
        if (shouldShowFlexibleHeader) {
            unreadHeaderDecoration.bindHeader(child, parent)
        }
        if (shouldShowDateHeader) {
            dateHeaderDecoration.bindHeader(child, parent)
        }
        // GONE rather than INVISIBLE, so a hidden part takes no height in the container.
        unreadHeaderDecoration.headerView.visibility = if (shouldShowFlexibleHeader) View.VISIBLE else View.GONE
        dateHeaderDecoration.headerView.visibility = if (shouldShowDateHeader) View.VISIBLE else View.GONE
    }
}
