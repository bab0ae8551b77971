/*
 * Search screen. Typed text goes into the shared view model's searchTerm. Each debouncedTerm value
 * starts both a global and a local search, and global results fill the vertical results list.
 * Active filters from filtersLiveData show in a horizontal list. Removing one updates both filter
 * lists and writes the term again to search anew. The filters button adds SearchFilterFragment
 * into the activity's container on the back stack. That fragment writes back into the same
 * activity-scoped view model.
 */
package app.search

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseBindingFragment
import app.binding.delegates.fragmentViewBinding
import app.community.ui.showFragmentToast
import app.evtaria.ui.CommunityPageListener
import app.setup.visible
import com.quaranix.messenger.android.feature.search.SearchActivity
import com.quaranix.messenger.android.feature.search.SearchViewModel
import com.quaranix.messenger.android.io.network.exceptions.CantAccessCommunitiesException
import com.quaranix.messenger.android.io.persistence.data.Community
import com.quaranix.messenger.android.io.persistence.data.Page
import com.quaranix.messenger.android.io.persistence.data.SearchFilter
import com.quaranix.messenger.android.ui.recyclerview.SmootherScrollingLinearLayoutManager
import com.quaranix.winside.engage.android.R
import ed.FilterRemovalListener
import imagecache.ImageLoader
import mc.FragmentSearchBinding
import ui.SpacingItemDecoration
import app.core.dpToPx

/**
 * Displays results of search request
 */
class SearchResultsFragment : BaseBindingFragment(R.layout.fragment_search, 27),
    CommunityPageListener, SearchFilterController, FilterRemovalListener {

    private val binding by fragmentViewBinding(FragmentSearchBinding::bind)
    /**
     * Must be assigned before onViewCreated first touches communityAdapter, which receives it on
     * creation. Reading it unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var imageLoader: ImageLoader

    //UI
    private var host: ParticipationSheet? = null
    val viewModel by viewModels<SearchViewModel>(ownerProducer = { requireActivity() })
    private lateinit var layoutManager: SmootherScrollingLinearLayoutManager
    private val communityAdapter by lazy { MoreOptionsClick(this, imageLoader, this, this) }
    private val filterAdapter by lazy { AuthProviderItem(this) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Kept in a field because the toggle button reads the first visible position from it.
        layoutManager = SmootherScrollingLinearLayoutManager(requireContext())
        binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }

        // Both searches run for each debounced term, not for each keystroke.
        viewModel.debouncedTerm.observe(viewLifecycleOwner) { term ->
            viewModel.searchGlobally(term, navigator)
            viewModel.searchLocally(term, navigator)
        }

        viewModel.globalResults.observe(viewLifecycleOwner) { communityAdapter.submit(it) }

        viewModel.filtersLiveData.observe(viewLifecycleOwner) {
            filterAdapter.filters.clear()
            filterAdapter.filters.addAll(it)
            filterAdapter.notifyDataSetChanged()
        }

        with(binding.resultsRecyclerView) {
            layoutManager = this@SearchResultsFragment.layoutManager
            adapter = communityAdapter
        }

        with(binding.filtersRecyclerView) {
            // Horizontal and not reversed, with 4 dp spacing between filter items.
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = filterAdapter
            val itemDecoration = SpacingItemDecoration(0, 4.dpToPx(), true)
            addItemDecoration(itemDecoration)
        }

        binding.toggleButton.setOnClickListener {
            // Example: if item 0 or 1 is first visible, it scrolls down to position 2. From
            // position 2 onward, it scrolls back to the top.
            if (layoutManager.findFirstVisibleItemPosition() < 2) {
                binding.resultsRecyclerView.smoothScrollToPosition(2)
            } else {
                binding.resultsRecyclerView.smoothScrollToPosition(0)
            }
        }

        binding.searchInput.run {
            requestFocus()
            // Every text change writes the whole text; debouncing is left to debouncedTerm.
            addTextChangedListener(afterTextChanged = {
                viewModel.searchTerm.value = it.toString()
            })
        }

        binding.openFiltersButton.setOnClickListener {
            // Without a ParticipationSheet host, the button does nothing.
            val host = host ?: return@setOnClickListener

            // host will be SearchActivity
            with(host as SearchActivity) {
                val binding = this.binding

                binding.fragmentContainer.visible()

                val childFragmentManager = supportFragmentManager
                childFragmentManager.commit {
                    // Added, not replaced, so this fragment stays underneath. The back stack entry
                    // is what SearchFilterFragment pops on Apply.
                    add(binding.fragmentContainer.id, SearchFilterFragment())
                    addToBackStack(null)
                }
            }
        }
    }

    override fun onCommunityClick(item: Community) {
        try {
            navigator.openCommunity(item.id)
        } catch (e: CantAccessCommunitiesException) {
            viewModel.noPermissionMessage.value?.let { showFragmentToast(it) }
        }
    }

    override fun onPageClick(pageItem: Page) {
        navigator.openPage(pageItem.id)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ParticipationSheet) this.host = context
    }

    /**
     * Removes by equality from filtersLiveData and reassigns it so observers redraw. Unticks the
     * same-id entry in selectedFilters so the filter screen shows it cleared. Then writes the
     * current input text to searchTerm to search again.
     */
    override fun onFilterRemoved(searchFilter: SearchFilter) {
        viewModel.filtersLiveData.value?.remove(searchFilter)
        viewModel.filtersLiveData.value = viewModel.filtersLiveData.value
        viewModel.selectedFilters.value?.firstOrNull { it.id == searchFilter.id }?.selected = false
        viewModel.searchTerm.value = binding.searchInput.text.toString()
    }

}
