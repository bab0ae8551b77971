/*
 * Binds the search filter screen's layout: a LinearLayout root with a toolbar, a filter list and a
 * reset button. inflate creates the tree unattached and passes it to bind. bind checks the
 * toolbar, the list and the button in that order and throws NullPointerException naming the first
 * id it cannot find.
 */
package mc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/fragment_search_filter.xml. */
public final class FragmentSearchFilterBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final RecyclerView filtersRecyclerView;

    @NonNull
    public final Button resetButton;

    private FragmentSearchFilterBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull RecyclerView filtersRecyclerView, @NonNull Button resetButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.filtersRecyclerView = filtersRecyclerView;
        this.resetButton = resetButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSearchFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The tree is inflated unattached and added to the parent only on request. That request
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_search_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSearchFilterBinding bind(@NonNull View rootView) {
        int id;
        // The toolbar and filtersRecyclerView ids have the same names as in FragmentSearchBinding.
        // Each lookup searches only below this root, so the views of the two layouts never mix.
        id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) throw missing(rootView, id);
        id = R.id.filtersRecyclerView;
        RecyclerView filtersRecyclerView = ViewBindings.findChildViewById(rootView, id);
        if (filtersRecyclerView == null) throw missing(rootView, id);
        id = R.id.resetButton;
        Button resetButton = ViewBindings.findChildViewById(rootView, id);
        if (resetButton == null) throw missing(rootView, id);
        // The root must be a LinearLayout, and the cast throws for any other type after all three
        // lookups have passed.
        return new FragmentSearchFilterBinding((LinearLayout) rootView, toolbar, filtersRecyclerView, resetButton);
    }

    /**
     * The exception names the view by its resource name. bind throws what this returns.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
