/*
 * Shows a paged list of pages. Each row is a LinearLayout built in code that holds a TextView and
 * then a Button. Binding finds those two views again by child index. Diffing by id, then by
 * equality, lets paged updates redraw only changed rows. Each bind sets new click listeners that
 * capture the page bound at that moment.
 */
package app.evtaria.ui

import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.quaranix.messenger.android.io.persistence.data.Page
import com.quaranix.winside.engage.android.R
import ed.PageActionListeners
import imagecache.ImageLoader
import translations.TranslationsRepository

/**
 * The pages list's rows: each page's name, a tap on which goes to [pageClick], and a follow button
 * (unfollow for a followed page, none for a mandatory one), a tap on which goes to [host].
 */
class PageAdapter(
    private val pageClick: PageActionListeners,
    private val host: ParticipationSheet,
    private val imageLoader: ImageLoader,
    private val fragment: Fragment,
    private val translationsRepository: TranslationsRepository,
) : PagedListAdapter<Page, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<Page>() {
    /**
     * A page with the same id is the same row, so changed fields update it in place rather than
     * removing and re-adding it.
     */
    override fun areItemsTheSame(oldItem: Page, newItem: Page) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: Page, newItem: Page) = oldItem == newItem
}) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LinearLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // 48 dp in pixels: at density 2.0 this is 96 px.
            minimumHeight = (48 * resources.displayMetrics.density).toInt()
            // Child order matters, since onBindViewHolder reads the text at index 0 and the button
            // at index 1.
            addView(TextView(context))
            addView(Button(context))
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A paged list may hold null placeholders for rows not yet loaded, and such a row is left
        // unbound.
        val page = getItem(position) ?: return
        val row = holder.itemView as LinearLayout
        (row.getChildAt(0) as TextView).text = page.displayName
        row.setOnClickListener { pageClick.onPageClick(page) }
        (row.getChildAt(1) as Button).apply {
            // A mandatory page's button is hidden, but its text and listener are still set.
            isVisible = !page.isMandatory
            text = translationsRepository.getString(if (page.isSubscribed) R.string.page_unsubscribe_button else R.string.page_subscribe_button)
            // The host gets the page bound now and decides whether the tap follows or unfollows
            // it.
            setOnClickListener { host.onPageSubscriptionClick(page) }
        }
    }
}
