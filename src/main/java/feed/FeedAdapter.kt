package feed

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import adapter.HomepageAdapter
import app.timeline.tracking.Widget
import app.wiki.ui.WikiDetailFragment
import widgetcore.WidgetAppType
import widgetcore.WidgetViewHolder

/**
 * The widgets of a wiki article, each in the view holder a homepage shows its kind with (as content-app widgets);
 * kinds no view holder shows are left out.
 */
class FeedAdapter(private val fragment: WikiDetailFragment) : ListAdapter<Widget, WidgetViewHolder>(Diff) {

    override fun submitList(list: List<Widget>?) = super.submitList(list?.filter { HomepageAdapter.viewTypeOf(it, fragment) >= 0 })

    override fun getItemViewType(position: Int) = HomepageAdapter.viewTypeOf(getItem(position), fragment)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WidgetViewHolder =
        HomepageAdapter.createHolder(parent, viewType, fragment, fragment.imageLoader, fragment, WidgetAppType.APP_TYPE_CONTENT)

    override fun onBindViewHolder(holder: WidgetViewHolder, position: Int) = holder.bind(getItem(position), position)

    private object Diff : DiffUtil.ItemCallback<Widget>() {
        override fun areItemsTheSame(oldItem: Widget, newItem: Widget) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: Widget, newItem: Widget) = oldItem == newItem
    }
}
