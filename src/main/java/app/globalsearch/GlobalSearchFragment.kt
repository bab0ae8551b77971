/*
 * Runs the global search screen. It binds view-model LiveData (translations, results, suggestions,
 * chip-row visibility, navigation events) to the views, and it turns chip selections and footer
 * clicks into the view model's selected search type. On resume it adjusts the host activity's app
 * bar and toolbar. Result clicks arrive as navigation events and go to a navigator call chosen by
 * entity subtype. The options menu adds a collapsible SearchView, and showContent swaps the inline
 * search bar for that menu item through the shared searchMenuItem field.
 */
package app.globalsearch

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseBindingFragment
import app.binding.delegates.fragmentViewBinding
import app.core.dp
import app.ui.hideAnimated
import app.ui.show
import app.ui.visible
import com.quaranix.messenger.android.feature.globalsearch.GlobalSearchActivity
import com.quaranix.messenger.android.feature.globalsearch.GlobalSearchViewModel
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.winside.engage.android.R
import com.google.android.material.chip.Chip
import com.quaranix.messenger.android.databinding.FragmentGlobalSearchBinding
import app.filedetails.FileInfo
import app.globalsearch.model.GlobalSearchEntityUiModel
import model.GlobalSearchType
import timeline.JumpTarget
import markdown.MarkdownRenderer

class GlobalSearchFragment :
    BaseBindingFragment(R.layout.fragment_global_search, 10),
    SearchScreen,
    SearchCallbacks {

    /**
     * Must be assigned before onViewCreated runs, because it is read there for the RecyclerView
     * and in the results observer. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: GlobalSearchAdapter
    lateinit var itemBinder: MarkdownRenderer
    val viewModel: GlobalSearchViewModel by viewModels()
    val binding by fragmentViewBinding(FragmentGlobalSearchBinder)
    /**
     * Null until onCreateOptionsMenu finds the globalSearch item, so showContent uses a safe call
     * and does nothing to the menu before then.
     */
    private var searchMenuItem: MenuItem? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without this, onCreateOptionsMenu is never called and the SearchView and searchMenuItem
        // are never set up.
        setHasOptionsMenu(true)
        val binding = binding
        // Lets data-binding expressions in the layout observe LiveData and re-evaluate for as long
        // as the view lives.
        binding.lifecycleOwner = viewLifecycleOwner

        viewModel.translationsLiveData.observe(viewLifecycleOwner) { translations ->
            binding.translations = translations
        }
        // Maps the checked chip id back to its enum through chipId. When no type matches, for
        // example when the selection is cleared, firstOrNull yields null and the selected type
        // becomes null.
        binding.chipGroup.setOnCheckedChangeListener { _, checkedId ->
            viewModel.selectedSearchType.value =
                GlobalSearchType.values().firstOrNull { it.chipId == checkedId }
        }

        viewModel.chipGroupVisible.observe(viewLifecycleOwner) {
            setChipGroupVisible(it)
        }
        viewModel.screenTracker.trackScreen("Search")

        binding.searchQuery.setOnClickListener { viewModel.clearActionClicked(); showContent() }
        binding.searchQuery.hint = viewModel.stringProvider.getString(R.string.global_search_title)

        // This is a second writer of the chip row's visibility. On every translations emission it
        // sets the row visible, so whichever of this observer and the chipGroupVisible observer
        // ran last decides.
        observeShowAll(isTabLayout = true)
        // Results reach the adapter through this observer and the empty-state observer below, both
        // registered on the same LiveData.
        viewModel.searchResults.observe(viewLifecycleOwner) { adapter.submit(it) }
        // A search that found nothing says so (the query listener hides it again when the query is cleared).
        viewModel.searchResults.observe(viewLifecycleOwner) {
            binding.searchResultsLayout.visibility = (it?.isEmpty() == true).visible()
            binding.noResultsView.visibility = (it?.isEmpty() == true).visible()
        }
        // The visibility flag is derived from the same list, so an empty or null list hides the
        // recent-suggestions block.
        viewModel.suggestions.observe(viewLifecycleOwner) { showSuggestions(it, !it.isNullOrEmpty()) }
        // Every navigation event goes to handleEntityClick, which ignores null and unrecognised
        // subtypes.
        viewModel.navigationEvent.observe(viewLifecycleOwner) { handleEntityClick(it) }

        // Collect every translated string into one object and publish it on each change
        val model = viewModel
        // One instance is shared by every source below. Each emission fills in a single field and
        // keeps the others, so the published object builds up as strings arrive.
        val translations = GlobalSearchTranslationsUIModel()
        val stringProvider = model.stringProvider
        val translationsLiveData = model.translationsLiveData
        // translationsLiveData is a MediatorLiveData. Its sources are only observed while it has
        // an active observer, here the view-lifecycle observer registered above.
        translationsLiveData.addSource(stringProvider.getStringLiveData(R.string.global_search_title)) {
            // The third argument selects which field of translations is written. The indices do
            // not follow resource order, so keep each string paired with its index.
            TranslationFieldSetter(model, translations, 7)(it)
        }
        translationsLiveData.addSource(stringProvider.getStringLiveData(R.string.global_search_show_all_button)) {
            TranslationFieldSetter(model, translations, 6)(it)
        }
        translationsLiveData.addSource(stringProvider.getStringLiveData(R.string.global_search_hint)) {
            TranslationFieldSetter(model, translations, 0)(it)
        }
        translationsLiveData.addSource(stringProvider.getStringLiveData(R.string.global_search_chip_everything)) {
            TranslationFieldSetter(model, translations, 8)(it)
        }
        translationsLiveData.addSource(stringProvider.getStringLiveData(R.string.global_search_chip_pages)) {
            TranslationFieldSetter(model, translations, 9)(it)
        }
        translationsLiveData.addSource(stringProvider.getStringLiveData(R.string.global_search_chip_communities)) {
            TranslationFieldSetter(model, translations, 10)(it)
        }
        translationsLiveData.addSource(stringProvider.getStringLiveData(R.string.global_search_chip_events)) {
            TranslationFieldSetter(model, translations, 11)(it)
        }
        translationsLiveData.addSource(stringProvider.getStringLiveData(R.string.global_search_chip_posts)) {
            TranslationFieldSetter(model, translations, 12)(it)
        }
        translationsLiveData.addSource(stringProvider.getStringLiveData(R.string.global_search_chip_files)) {
            TranslationFieldSetter(model, translations, 13)(it)
        }
        translationsLiveData.addSource(stringProvider.getStringLiveData(R.string.global_search_chip_blogs)) {
            TranslationFieldSetter(model, translations, 14)(it)
        }
        translationsLiveData.addSource(stringProvider.getStringLiveData(R.string.global_search_chip_wikis)) {
            TranslationFieldSetter(model, translations, 1)(it)
        }
        translationsLiveData.addSource(
            stringProvider.getStringLiveData(R.string.global_search_empty_error_term_did_not_match, " ")
        ) {
            TranslationFieldSetter(model, translations, 2)(it)
        }
        translationsLiveData.addSource(stringProvider.getStringLiveData(R.string.global_search_empty_error_did_you_mean)) {
            TranslationFieldSetter(model, translations, 3)(it)
        }
        translationsLiveData.addSource(stringProvider.getStringLiveData(R.string.global_search_empty_error_otherwise)) {
            TranslationFieldSetter(model, translations, 4)(it)
        }
        translationsLiveData.addSource(stringProvider.getStringLiveData(R.string.global_search_empty_error_suggestions)) {
            TranslationFieldSetter(model, translations, 5)(it)
        }

        requireContext()

        val layoutManager = LinearLayoutManager(context)
        binding.searchRecyclerView.layoutManager = layoutManager
        // Both the manager and the adapter are attached on every view creation, because the
        // RecyclerView belongs to the new view.
        binding.searchRecyclerView.adapter = adapter
        binding.searchBarLayout.setOnClickListener { showContent() }
    }

    override fun onResume() {
        super.onResume()
        // Only HomeActivity and GlobalSearchActivity hosts get app-bar handling. Any other host
        // leaves toolbarBinding null, and the toolbar block below is skipped.
        val toolbarBinding = if (activity is HomeActivity) {
            val homeActivity = activity as HomeActivity
            homeActivity.binding.homeAppBar.apply {
                setExpanded(true, true)
                // The app bar lifts based on the scroll position of the results list rather than
                // some other scrolling child.
                setLiftOnScrollTargetViewId(R.id.searchRecyclerView)
            }
            // Hides the home floating button with a 200 ms animation while search is shown.
            homeActivity.binding.floatActionButton.hideAnimated(200L)
            homeActivity.toolbarBinding
        } else if (activity is GlobalSearchActivity) {
            (activity as GlobalSearchActivity).binding.globalSearchAppBar.apply {
                setExpanded(true, true)
                setLiftOnScrollTargetViewId(R.id.searchRecyclerView)
            }
            (activity as GlobalSearchActivity).toolbarBinding
        } else {
            null
        }
        toolbarBinding?.apply {
            toolbarTitle.also {
                // The view model's title is used as the toolbar text and as the accessibility
                // description of both the title and the query views.
                it.text = viewModel.title
                it.contentDescription = viewModel.title
            }
            toolbarSearchQuery.also {
                it.contentDescription = viewModel.title
            }
            searchBar.searchIcon.visibility = View.VISIBLE
        }
    }

    /**
     * Leaves the search-bar state. It hides the home search container and the inline bar, reveals
     * the menu search item and shows the content. If the menu has not been built yet,
     * onCreateOptionsMenu later sees the bar as GONE and shows the item itself.
     */
    fun showContent() {
        if (activity is HomeActivity) {
            (activity as HomeActivity).binding.searchContainer.visibility = View.GONE
        }
        searchMenuItem?.isVisible = true
        binding.searchBarLayout.visibility = View.GONE
        binding.content.setBackgroundResource(R.color.n50)
        binding.content.show()
    }

    /**
     * The branches are tested in order, and each subtype maps to one navigator call. Footer, null
     * and any other subtype fall through with no action.
     */
    fun handleEntityClick(ui: GlobalSearchEntityUiModel?) {
        if (ui is GlobalSearchEntityUiModel.Content) {
            navigator().jump(
                JumpTarget(
                    entityId = ui.id,
                    entityType = ui.type,
                    blogId = ui.blogId
                )
            )
        } else if (ui is GlobalSearchEntityUiModel.Page) {
            navigator().page(ui.id, ui.teamId, ui.pageTitle)
        } else if (ui is GlobalSearchEntityUiModel.File) {
            navigator().openAndroidFile(
                FileInfo(
                    fileId = ui.fileId,
                    fileName = ui.fileName,
                    fileSize = ui.fileSize,
                    null,
                ),
            )
        } else if (ui is GlobalSearchEntityUiModel.Workspace) {
            // Only the type strings "page" and "workspace" navigate; any other value does nothing.
            when (ui.type) {
                "page" -> navigator().pages(ui.id)
                "workspace" -> navigator().folders(ui.id)
            }
        } else if (ui is GlobalSearchEntityUiModel.Community) {
            navigator().navigateToCommunities(ui.id)
        } else if (ui is GlobalSearchEntityUiModel.Blog) {
            navigator().blogDetails(blogId = ui.id)
        }
    }

    /**
     * Called again whenever the menu is rebuilt, so searchMenuItem and its listeners are replaced
     * each time.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.global_search_menu, menu)

        val searchItem = menu.findItem(R.id.globalSearch)
        if (searchItem != null) {
            this.searchMenuItem = searchItem
            // Hidden while the screen's own search bar shows; showContent hides the bar and shows it (a rebuilt menu keeps it).
            searchItem.isVisible = binding.searchBarLayout.visibility == View.GONE
            // The menu item's action view must be an appcompat SearchView, or this cast throws
            // ClassCastException.
            val searchView = searchItem.actionView as SearchView
            // SearchView maxWidth is in pixels, and a value this large removes any practical cap,
            // so the expanded field can span the toolbar.
            searchView.maxWidth = 10000
            searchView.setIconifiedByDefault(true)
            // Both listeners get this fragment, so query changes and collapse are handled against
            // its view model and views.
            searchView.setOnQueryTextListener(SearchQueryListener(this, searchView))
            searchItem.setOnActionExpandListener(SearchCollapseListener(this))
        }
    }

    /**
     * Called from SearchFooterClickListener when a result footer is tapped.
     */
    fun handleFooterClick(type: GlobalSearchEntityUiModel.Footer) {
        // Check the chip of the footer's search type and scroll to it
        val chipType = type.globalSearchType
        val group = binding.chipGroup
        group.check(chipType.chipId)
        // A chip whose id equals the footer type's chipId must be in the group. Otherwise
        // findViewById returns null and reading view.left throws.
        val view = group.findViewById<Chip>(group.checkedChipId)
        // Scrolls the horizontal chip strip so that the chip's left edge comes into view.
        binding.chipHorizontalView.smoothScrollTo(view.left, view.top)

        // Select the search type
        viewModel.selectedSearchType.value = type.globalSearchType
    }

    /**
     * Maps a search type to its icon. The else branch covers any other value, including null,
     * which gets the "everything" icon.
     */
    private fun getSearchTypeIcon(type: GlobalSearchType?): Drawable? {
        val resId = when (type) {
            GlobalSearchType.PAGES -> R.drawable.ic_global_search_type_pages
            GlobalSearchType.COMMUNITIES -> R.drawable.ic_global_search_type_communities
            GlobalSearchType.FILES -> R.drawable.ic_global_search_type_files
            GlobalSearchType.EVENTS -> R.drawable.ic_global_search_type_event
            GlobalSearchType.BLOG_ARTICLES -> R.drawable.ic_global_search_type_blog_articles
            GlobalSearchType.TIMELINE_POSTS -> R.drawable.ic_global_search_type_timeline_posts
            GlobalSearchType.WIKI_ARTICLES -> R.drawable.ic_global_search_type_wiki_articles
            else -> R.drawable.ic_global_search_type_everything
        }
        val context = binding.root.context
        return ContextCompat.getDrawable(context, resId)
    }

    /**
     * The chip id is set to the type's chipId, which lets the chip group listener in onViewCreated
     * map a check back to the type.
     */
    private fun addSearchChip(
        icon: Drawable?,
        title: String?,
        type: GlobalSearchType,
        isSelected: Boolean
    ) {
        val listItem = Chip(context, null, R.attr.ChipChoiceStyle).apply {
            id = type.chipId
            text = title
            chipStrokeWidth = 1.dp
            chipIcon = icon
            isCheckedIconVisible = false
            isChipIconVisible = true
            isChecked = isSelected
        }
        binding.chipGroup.addView(listItem)
    }

    fun setChipGroupVisible(visible: Boolean) {
        binding.chipHorizontalView.visibility = visible.visible()
    }

    /**
     * isTabLayout is captured once, and the same value is applied again on every translations
     * emission for the view's lifetime.
     */
    fun observeShowAll(isTabLayout: Boolean) {
        viewModel.translationsLiveData.observe(viewLifecycleOwner) {
            setChipGroupVisible(isTabLayout)
        }
    }

    /**
     * Rebuilds the suggestion chips on each call. removeAllViews runs first so that repeated
     * emissions do not pile up duplicates. recentView follows isVisible, while the label, chip
     * group and button follow whether the list has items.
     */
    fun showSuggestions(suggestions: List<String>?, isVisible: Boolean) {
        binding.recentView.visibility = isVisible.visible()
        binding.mainChipGroup.removeAllViews()
        suggestions?.forEach { suggestion ->
            val listItem = Chip(
                context,
                null,
                R.attr.SuggestionsChipChoiceStyle
            ).apply {
                text = suggestion
                chipStrokeWidth = 1.dp
                // Tapping a chip hands its own text back to the view model.
                setOnClickListener { viewModel.onSuggestionClicked(suggestion) }
            }
            binding.mainChipGroup.addView(listItem)
        }
        val visibility = suggestions?.isNotEmpty().visible()
        binding.recentTextView.visibility = visibility
        binding.mainChipGroup.visibility = visibility
        binding.chipButton.visibility = visibility
    }

}
