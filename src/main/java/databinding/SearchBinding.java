/*
 * Binds an already inflated search screen: a RecyclerView for results and a TextView for the
 * no-result state. bind looks them up in order, throwing at the first one that is missing, and
 * passes both to the constructor.
 */
package databinding;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/search.xml. */
public final class SearchBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final RecyclerView searchRecyclerView;

    @NonNull
    public final TextView searchNoResultState;

    private SearchBinding(@NonNull View rootView, @NonNull RecyclerView searchRecyclerView, @NonNull TextView searchNoResultState) {
        this.rootView = rootView;
        this.searchRecyclerView = searchRecyclerView;
        this.searchNoResultState = searchNoResultState;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchBinding bind(@NonNull View rootView) {
        // id tracks the current lookup, so the message always names the view that failed, the list
        // first, then the no-result text.
        int id = 0;
        id = R.id.searchRecyclerView;
        RecyclerView searchRecyclerView = rootView.findViewById(id);
        if (searchRecyclerView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.searchNoResultState;
        // Assigning to TextView makes a view of another type under this id fail with
        // ClassCastException.
        TextView searchNoResultState = rootView.findViewById(id);
        if (searchNoResultState == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return new SearchBinding(rootView, searchRecyclerView, searchNoResultState);
    }
}
