/*
 * Listens to a search view on the global search screen. Clearing the text resets the fragment's
 * results, chips, suggestions, no-results view and scroll position. Submitting text that is not
 * blank stores it in the view model's searchQuery and hides the keyboard.
 */
package app.globalsearch;

import androidx.appcompat.widget.SearchView;

import app.setup.ViewExtensions;

import kotlin.collections.CollectionsKt;

import com.quaranix.messenger.android.databinding.FragmentGlobalSearchBinding;

import kotlin.text.StringsKt;


public final class SearchQueryListener implements SearchView.OnQueryTextListener {
   public final GlobalSearchFragment fragment;
   public final SearchView searchView;

   public SearchQueryListener(GlobalSearchFragment fragment, SearchView searchView) {
      this.fragment = fragment;
      this.searchView = searchView;
   }

   // An empty query resets the screen to its initial state
   @Override
   public final boolean onQueryTextChange(String query) {
      if(query == null || query.length() == 0) {
         GlobalSearchFragment searchFragment = this.fragment;
         FragmentGlobalSearchBinding binding = searchFragment.getBinding();
         // 8 is View.GONE, which hides the results layout entirely.
         binding.searchResultsLayout.setVisibility(8);
         searchFragment.setChipGroupVisible(false);
         searchFragment.showSuggestions(CollectionsKt.emptyList(), false);
         searchFragment.getBinding().noResultsView.setVisibility(ViewExtensions.toVisibility(Boolean.FALSE));
         searchFragment.observeShowAll(true);
         // Removing the result views and scrolling to 0,0 means the next search starts from an
         // empty list at the top.
         binding.resultsContainer.removeAllViews();
         binding.resultsScrollView.scrollTo(0, 0);
         searchFragment.getViewModel().clearActionClicked();
      }
      // Returning false leaves the SearchView to carry out its default handling of the change.
      return false;

   }

   // Only queries with non-whitespace text are submitted
   @Override
   public final boolean onQueryTextSubmit(String query) {
      String trimmed;
      if(query != null) {
         // Only leading whitespace is removed, and only to test for blank input; the untrimmed
         // query is what gets stored. Example: "  cat" is stored as "  cat", while "   " trims to
         // empty and is ignored.
         trimmed = StringsKt.trimStart(query).toString();
      } else {
         trimmed = null;
      }

      if(trimmed != null && trimmed.length() != 0) {
         this.fragment.getViewModel().searchQuery.setValue(query);
         ViewExtensions.hideKeyboard(this.searchView);
      }
      // Returning true marks the submit as handled, even when blank text was ignored.
      return true;
   }
}
