/*
 * Lets the user tick search filters in a vertical list and applies them to the search results.
 * Filters are loaded through the activity-scoped SearchViewModel, and selectedFilters fills the
 * adapter's own list. Ticking and Reset only change the adapter's items. Apply copies the ticked
 * ones into filtersLiveData, which the results screen observes. It then re-emits the search term
 * so the search runs again, and pops this screen off the back stack.
 */
package app.search

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.delegates.fragmentViewBinding
import com.quaranix.messenger.android.feature.search.SearchActivity
import com.quaranix.messenger.android.feature.search.SearchViewModel
import com.quaranix.messenger.android.io.persistence.data.SearchFilter
import com.quaranix.winside.engage.android.R
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.launch
import mc.FragmentSearchFilterBinding
import app.base.BaseBindingFragment as ContactSelectionFragment

class SearchFilterFragment : ContactSelectionFragment(R.layout.fragment_search_filter),
    SearchFilterController {

    private val binding by fragmentViewBinding<FragmentSearchFilterBinding>(FragmentSearchFilterBinding::bind)

    private var host: ParticipationSheet? = null
    /**
     * Each read builds a new LinearLayoutManager; it is read once, when the list is set up.
     */
    private val layoutManager get() = LinearLayoutManager(requireContext())
    private val adapter by lazy { SearchFilterAdapter() }
    /**
     * Scoped to the activity, so this screen and the results screen share one view model and its
     * filter state.
     */
    private val viewModel by viewModels<SearchViewModel>(ownerProducer = { requireActivity() })
    private val itemDecoration by lazy {
        SearchFilterDividerDecoration(
            requireContext(),
            LinearLayoutManager.VERTICAL
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as AppCompatActivity?)?.setSupportActionBar(binding.toolbar)
        // The toolbar offers the Apply action (onCreateOptionsMenu), which hands the ticked filters to the results.
        setHasOptionsMenu(true)
        binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }

        with(binding.filtersRecyclerView) {
            adapter = this@SearchFilterFragment.adapter
            layoutManager = this@SearchFilterFragment.layoutManager
            addItemDecoration(itemDecoration)
        }

        viewModel.launch { viewModel.fetchFilters() }

        // The list is replaced wholesale on each emission. addAll copies references, so the
        // adapter's items are the same objects held by selectedFilters.
        viewModel.selectedFilters.observe(viewLifecycleOwner) { filters ->
            adapter.filters.clear()
            adapter.filters.addAll(filters)
            adapter.notifyDataSetChanged()
        }

        // Only clears the selected flags. Because the items are shared objects, the entries in
        // selectedFilters are unticked too, but filtersLiveData stays unchanged until Apply.
        binding.resetButton.setOnClickListener {
            adapter.filters.forEach { it.selected = false }
            adapter.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        setHasOptionsMenu(true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // host stays null unless the activity implements ParticipationSheet. Without it, Apply
        // still updates filtersLiveData but neither re-runs the search nor leaves this screen.
        if (context is ParticipationSheet) host = context
    }

    /**
     * Matches by id rather than by object equality. Reassigning the same list makes LiveData
     * dispatch it again, so observers redraw.
     */
    override fun onFilterRemoved(searchFilter: SearchFilter) {
        val filters = viewModel.filtersLiveData
        filters.value?.let { list -> list.remove(list.firstOrNull { it.id == searchFilter.id }) }
        filters.value = filters.value
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        setHasOptionsMenu(true)
        inflater.inflate(R.menu.menu_search_fiilters_fragment, menu)
    }

    /**
     * Apply stores a new list of the ticked filters. If none are ticked, the list is empty. Every
     * item, Apply included, returns false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuApplyFilters) {
            viewModel.filtersLiveData.value = adapter.filters.filter { it.selected }.toMutableList()
            val host = host
            if (host != null) {
                val activity = host as SearchActivity
                // re-emit the current term so the results get searched again with the new filters
                val searchTerm = activity.searchFragment.viewModel.searchTerm
                searchTerm.value = searchTerm.value
                val fragmentManager = activity.supportFragmentManager
                // Example: opened once from the results screen, the back stack holds one entry, so
                // it is popped. With any other count, the activity's back handling is used
                // instead.
                if (fragmentManager.backStackEntryCount == 1) {
                    activity.supportFragmentManager.popBackStack()
                } else {
                    activity.onBackPressed()
                }
            }
        }
        return false
    }


    /** The filter rows' adapter. */
    val filterAdapter get() = adapter
}
