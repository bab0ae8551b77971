package widgetcore

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.timeline.tracking.Widget

/** A row of a widget list: shows one widget through its layout's [binding]. */
abstract class WidgetViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
    /** Shows [widget], the list's item at [position]. */
    abstract fun bind(widget: Widget, position: Int)
}
