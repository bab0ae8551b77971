package app.globalsearch

import android.view.MenuItem
import androidx.paging.PagedList
import app.globalsearch.model.GlobalSearchEntityUiModel

/** Taps on a group's "show all" footer. */
interface OnShowAllClickListener {
    fun onShowAllClick(footer: GlobalSearchEntityUiModel.Footer)
}

/** Taps on a result row. */
interface OnSearchResultClickListener {
    fun onSearchResultClick(item: GlobalSearchEntityUiModel?)
}

/** The search screen: a footer's "show all" picks that footer's kind. */
interface SearchScreen : OnShowAllClickListener {
    override fun onShowAllClick(footer: GlobalSearchEntityUiModel.Footer) = (this as GlobalSearchFragment).handleFooterClick(footer)
}

/** The search screen: a tapped result is sent as the model's navigation event, which opens it. */
interface SearchCallbacks : OnSearchResultClickListener {
    override fun onSearchResultClick(item: GlobalSearchEntityUiModel?) {
        (this as GlobalSearchFragment).viewModel.navigationEvent.value = item
    }
}

/** Closing the toolbar's search field clears the query. */
class SearchCollapseListener(private val fragment: GlobalSearchFragment) : MenuItem.OnActionExpandListener {
    override fun onMenuItemActionExpand(item: MenuItem): Boolean = true

    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        fragment.viewModel.clearActionClicked()
        return true
    }
}

/** Who the adapter's rows report to: the screen. */
val GlobalSearchAdapter.callbacks: OnShowAllClickListener get() = onClickShowAll

/** Shows [results] (null shows none). */
fun GlobalSearchAdapter.submit(results: PagedList<GlobalSearchEntityUiModel>?) = submitList(results)
