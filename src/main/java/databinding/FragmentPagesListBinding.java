/*
 * Binds a list screen of pages: a swipe-to-refresh container, its recycler, and a text shown when
 * the list is empty, all inside a FrameLayout root. bind looks each view up among the root's
 * descendants and throws a NullPointerException naming the first missing id. Only then does it
 * cast the root and hand the three views to the private constructor, which just stores them.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/fragment_pages_list.xml. */
public final class FragmentPagesListBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView emptyTextView;

    private FragmentPagesListBinding(@NonNull FrameLayout rootView, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerView recyclerView, @NonNull TextView emptyTextView) {
        this.rootView = rootView;
        this.swipeRefresh = swipeRefresh;
        this.recyclerView = recyclerView;
        this.emptyTextView = emptyTextView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * parent must be non-null when attachToParent is true, since addView is called on it without a
     * check.
     */
    @NonNull
    public static FragmentPagesListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_pages_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPagesListBinding bind(@NonNull View rootView) {
        // One id variable is reused for every lookup, so the exception always names the id whose
        // lookup just failed.
        int id;
        id = R.id.swipeRefresh;
        // ViewBindings.findChildViewById searches the root's children and their descendants but
        // not the root itself, and returns null when the root is not a ViewGroup.
        SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
        if (swipeRefresh == null) throw missing(rootView, id);
        id = R.id.recyclerView;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) throw missing(rootView, id);
        id = R.id.emptyTextView;
        TextView emptyTextView = ViewBindings.findChildViewById(rootView, id);
        if (emptyTextView == null) throw missing(rootView, id);
        // The cast comes after the lookups, so a root that is not a FrameLayout but holds all
        // three views gets past them and fails here with ClassCastException.
        return new FragmentPagesListBinding((FrameLayout) rootView, swipeRefresh, recyclerView, emptyTextView);
    }

    /**
     * The exception is returned rather than thrown, so callers write throw missing(...) and the
     * compiler sees that bind stops at that point.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
