/*
 * Binds the search screen's layout: a LinearLayout root holding a toolbar, the text input, a
 * filter list, a button that opens the filters, the result list and a toggle button. inflate
 * creates the tree unattached and then calls bind. bind looks up each view by id in a fixed order
 * and throws at the first one missing. A returned binding therefore holds all six child views,
 * none of them null.
 */
package mc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/fragment_search.xml. */
public final class FragmentSearchBinding implements ViewBinding {

    /**
     * The root is private and is reached only through getRoot, which returns it typed as
     * LinearLayout so callers need no cast.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final EditText searchInput;

    @NonNull
    public final RecyclerView filtersRecyclerView;

    @NonNull
    public final ImageButton openFiltersButton;

    @NonNull
    public final RecyclerView resultsRecyclerView;

    @NonNull
    public final ImageButton toggleButton;

    private FragmentSearchBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull EditText searchInput, @NonNull RecyclerView filtersRecyclerView, @NonNull ImageButton openFiltersButton, @NonNull RecyclerView resultsRecyclerView, @NonNull ImageButton toggleButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.searchInput = searchInput;
        this.filtersRecyclerView = filtersRecyclerView;
        this.openFiltersButton = openFiltersButton;
        this.resultsRecyclerView = resultsRecyclerView;
        this.toggleButton = toggleButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is passed as false to inflate, so the parent only lends layout params.
        // The view is added by hand afterwards, which needs a non-null parent when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.fragment_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSearchBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup. When a view is missing, missing() then reports the
        // id that failed. For example, if filtersRecyclerView is absent, the exception names
        // filtersRecyclerView, not toolbar.
        int id;
        id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) throw missing(rootView, id);
        id = R.id.searchInput;
        EditText searchInput = ViewBindings.findChildViewById(rootView, id);
        if (searchInput == null) throw missing(rootView, id);
        id = R.id.filtersRecyclerView;
        RecyclerView filtersRecyclerView = ViewBindings.findChildViewById(rootView, id);
        if (filtersRecyclerView == null) throw missing(rootView, id);
        id = R.id.openFiltersButton;
        ImageButton openFiltersButton = ViewBindings.findChildViewById(rootView, id);
        if (openFiltersButton == null) throw missing(rootView, id);
        id = R.id.resultsRecyclerView;
        RecyclerView resultsRecyclerView = ViewBindings.findChildViewById(rootView, id);
        if (resultsRecyclerView == null) throw missing(rootView, id);
        id = R.id.toggleButton;
        ImageButton toggleButton = ViewBindings.findChildViewById(rootView, id);
        if (toggleButton == null) throw missing(rootView, id);
        // The cast runs only after all six lookups succeed, so a layout with another root type
        // still fails here with ClassCastException.
        return new FragmentSearchBinding((LinearLayout) rootView, toolbar, searchInput, filtersRecyclerView, openFiltersButton, resultsRecyclerView, toggleButton);
    }

    /**
     * This helper returns the exception instead of throwing it, so bind can write throw
     * missing(...) and the compiler sees that path end.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
