/*
 * Binds the wiki details screen: a content column with toolbar, the wiki recycler, a like button,
 * a comments recycler, a progress overlay, and the comments sheet frame. inflate creates the
 * layout detached, attaches it on request, and passes it to bind, which casts the root to
 * CoordinatorLayout. The constructor resolves every view through required, which throws a
 * NullPointerException naming the first id it cannot find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/fragment_wiki_details.xml. */
public final class FragmentWikiDetailsBinding implements ViewBinding {

    @NonNull
    private final CoordinatorLayout rootView;
    @NonNull
    public final LinearLayout contentContainer;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final RecyclerView wikiRecyclerView;
    @NonNull
    public final ImageView likeButton;
    @NonNull
    public final RecyclerView commentsRecyclerView;
    @NonNull
    public final FrameLayout progressContainer;
    /** The comments sheet. */
    @NonNull
    public final FrameLayout fragmentContainer;

    private FragmentWikiDetailsBinding(@NonNull CoordinatorLayout rootView) {
        this.rootView = rootView;
        this.contentContainer = required(rootView, R.id.contentContainer);
        // The toolbar is taken as a plain androidx Toolbar found directly under the root, not as a
        // nested binding.
        this.toolbar = required(rootView, R.id.toolbar);
        this.wikiRecyclerView = required(rootView, R.id.wikiRecyclerView);
        this.likeButton = required(rootView, R.id.likeButton);
        this.commentsRecyclerView = required(rootView, R.id.commentsRecyclerView);
        this.progressContainer = required(rootView, R.id.progressContainer);
        this.fragmentContainer = required(rootView, R.id.fragmentContainer);
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWikiDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_wiki_details, parent, false);
        // parent must be non-null when attachToParent is true, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWikiDetailsBinding bind(@NonNull View rootView) {
        // A root of another class fails with ClassCastException before any lookup.
        return new FragmentWikiDetailsBinding((CoordinatorLayout) rootView);
    }

    /**
     * T comes from the field being assigned. After erasure, a view of the wrong class is caught
     * only at that assignment in the constructor, as a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T required(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
