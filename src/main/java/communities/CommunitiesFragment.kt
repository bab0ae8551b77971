/*
 * Shows one tab's communities as a paged list, fed by the view model's paged list, empty-state
 * text and loading flag, each observed for the view's lifetime. The adapter tells pages apart by
 * community id and equality, and binds each community as a plain text row whose tap goes to the
 * navigator. All wiring happens in onViewCreated, after the base class has run its own.
 */
package communities

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseBindingFragment
import com.quaranix.messenger.android.feature.communities.CommunitiesListViewModel
import androidx.core.view.isVisible
import com.quaranix.messenger.android.io.persistence.data.Community
import com.quaranix.messenger.android.io.persistence.data.CommunityLocalType
import com.quaranix.winside.engage.android.R

/** One tab of the communities screen: the stored communities of its type (argument "communityLocalType"); a tap opens one. */
class CommunitiesFragment : BaseBindingFragment(R.layout.fragment_communities, 8) {

    val viewModel by viewModels<CommunitiesListViewModel>()

    /**
     * Built once with the fragment, so a recreated view attaches this same adapter again.
     */
    private val adapter = CommunityAdapter { navigator().openCommunity(it.id) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.communitiesRecyclerView).let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        // An empty tab says so: the invitations tab with its own text, the others with the screen's empty-state text.
        val empty = view.findViewById<TextView>(R.id.emptyTextView)
        // A missing argument or any other type name counts as not invitations, so that tab gets
        // the general empty text.
        val invitations = arguments?.getString("communityLocalType") == CommunityLocalType.INVITATIONS.name
        (if (invitations) viewModel.invitationEmptyState else viewModel.emptyWikiState).observe(viewLifecycleOwner) { empty.text = it }
        // The empty text is visible exactly while the submitted list has no items.
        viewModel.pagedList.observe(viewLifecycleOwner) { adapter.submitList(it); empty.isVisible = it.isEmpty() }
        // A pull loads the tab's communities from the server again (the app's refresh callback, kind 17); the spinner follows the load.
        view.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeRefresh).let { swipe ->
            swipe.setOnRefreshListener(app.callbacks.CallbackDispatcher(this, 17))
            viewModel.loading.observe(viewLifecycleOwner) { swipe.isRefreshing = it }
        }
    }

    private class CommunityAdapter(private val onClick: (Community) -> Unit) :
        PagedListAdapter<Community, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<Community>() {
            /**
             * A matching id marks the same row, so a changed community is rebound in place rather
             * than removed and inserted.
             */
            override fun areItemsTheSame(oldItem: Community, newItem: Community) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: Community, newItem: Community) = oldItem == newItem
        }) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            TextView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Rows are at least 48 dp tall: at density 2.0 that is 96 px.
                minHeight = (48 * resources.displayMetrics.density).toInt()
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // A null item is a page placeholder not loaded yet; the holder is left as it was.
            val community = getItem(position) ?: return
            (holder.itemView as TextView).text = community.displayName
            // The listener captures this community, so a recycled row gets a new one on each bind.
            holder.itemView.setOnClickListener { onClick(community) }
        }
    }
}
