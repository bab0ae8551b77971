package app.search

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.evtaria.ui.CommunityPageListener
import com.quaranix.messenger.android.io.model.receive.SearchResultResponse
import com.quaranix.messenger.android.io.persistence.data.Community
import com.quaranix.messenger.android.io.persistence.data.Page
import ed.FilterRemovalListener
import imagecache.ImageLoader

/**
 * The search results: each row shows a hit's name and kind; a community ("workspace") or a page opens
 * through [listener].
 */
class MoreOptionsClick(
    private val listener: CommunityPageListener,
    private val imageLoader: ImageLoader,
    private val filterController: SearchFilterController,
    private val filterRemovalListener: FilterRemovalListener,
) : RecyclerView.Adapter<MoreOptionsClick.Holder>() {

    private val results = ArrayList<SearchResultResponse>()

    class Holder(val view: FilterItemView) : RecyclerView.ViewHolder(view)

    fun submit(items: List<SearchResultResponse>) {
        results.clear()
        results.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(FilterItemView(parent.context))

    override fun getItemCount() = results.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val result = results[position]
        holder.view.setFilterTitle(result.displayName.orEmpty())
        holder.view.setFilterDescription(result.typeName.orEmpty())
        holder.view.setOnClickListener {
            when (result.typeName) {
                "workspace" -> listener.onCommunityClick(Community(result.id, null, result.typeName, null, null, result.displayName,
                    null, null, null, result.displayName, null, null, null, null, null, null, null, null, false, null, null))
                "page" -> listener.onPageClick(Page(result.id, displayName = result.displayName.orEmpty()))
            }
        }
    }
}
