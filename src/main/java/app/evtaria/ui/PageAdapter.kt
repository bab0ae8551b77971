package app.evtaria.ui

import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.quaranix.messenger.android.io.persistence.data.Page
import ed.PageActionListeners
import imagecache.ImageLoader
import translations.TranslationsRepository

/** The pages list's rows: each page's name; a tap goes to [pageClick]. */
class PageAdapter(
    private val pageClick: PageActionListeners,
    private val host: ParticipationSheet,
    private val imageLoader: ImageLoader,
    private val fragment: Fragment,
    private val translationsRepository: TranslationsRepository,
) : PagedListAdapter<Page, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<Page>() {
    override fun areItemsTheSame(oldItem: Page, newItem: Page) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: Page, newItem: Page) = oldItem == newItem
}) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            minHeight = (48 * resources.displayMetrics.density).toInt()
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val page = getItem(position) ?: return
        (holder.itemView as TextView).text = page.displayName
        holder.itemView.setOnClickListener { pageClick.onPageClick(page) }
    }
}
