/*
 * Binds paged search results to FilterItemView rows, with the hit's display name as title and its
 * type name as description. A tap on a "workspace" or "page" hit builds a Community or Page that
 * carries only the hit's id and name, and hands it to the CommunityPageListener. PagedListAdapter
 * does the paging and diffing, using SAME_RESULT to compare rows.
 */
package app.search

import android.view.ViewGroup
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.evtaria.ui.CommunityPageListener
import com.quaranix.messenger.android.io.model.receive.SearchResultResponse
import com.quaranix.messenger.android.io.persistence.data.Community
import com.quaranix.messenger.android.io.persistence.data.Page
import ed.FilterRemovalListener
import imagecache.ImageLoader

/**
 * The search results: each row shows a hit's name and kind; a community ("workspace") or a page opens
 * through [listener]. The next page of results loads as the list nears its end.
 */
class MoreOptionsClick(
    private val listener: CommunityPageListener,
    private val imageLoader: ImageLoader,
    private val filterController: SearchFilterController,
    private val filterRemovalListener: FilterRemovalListener,
) : PagedListAdapter<SearchResultResponse, MoreOptionsClick.Holder>(SAME_RESULT) {

    class Holder(val view: FilterItemView) : RecyclerView.ViewHolder(view)

    fun submit(items: PagedList<SearchResultResponse>?) = submitList(items)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(FilterItemView(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        /**
         * getItem is null for a row whose page has not loaded yet (a placeholder), and such a row
         * is left unbound.
         */
        val result = getItem(position) ?: return
        holder.view.setFilterTitle(result.displayName.orEmpty())
        holder.view.setFilterDescription(result.typeName.orEmpty())
        holder.view.setOnClickListener {
            // The type name picks the target, and a hit of any other type does nothing when
            // tapped.
            when (result.typeName) {
                "workspace" -> listener.onCommunityClick(Community(result.id, null, result.typeName, null, null, result.displayName,
                    null, null, null, result.displayName, null, null, null, null, null, null, null, null, false, null, null))
                "page" -> listener.onPageClick(Page(result.id, displayName = result.displayName.orEmpty()))
            }
        }
    }

    private companion object {
        val SAME_RESULT = object : DiffUtil.ItemCallback<SearchResultResponse>() {
            // A row is the same item only when both its id and its type name match. Among those
            // rows, only a new display name counts as changed content and rebinds the row.
            override fun areItemsTheSame(old: SearchResultResponse, new: SearchResultResponse) = old.id == new.id && old.typeName == new.typeName
            override fun areContentsTheSame(old: SearchResultResponse, new: SearchResultResponse) = old.displayName == new.displayName
        }
    }
}
