/*
 * Binds the search activity's layout, which is a FrameLayout root with a fragment container inside
 * it. inflate builds the view tree and hands it to bind. bind looks up the container by id and
 * throws if it is absent, so a binding exists only when both views are present.
 */
package mc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/activity_search.xml. */
public final class ActivitySearchBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout fragmentContainer;

    private ActivitySearchBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout fragmentContainer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached, so the parent only supplies layout params. It is added
        // by hand afterwards when attachToParent is true, and that case needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySearchBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.fragmentContainer;
        // Only the root's descendants are searched. The root itself is never matched.
        FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
        if (fragmentContainer == null) throw missing(rootView, id);
        // The cast requires the layout's root to be a FrameLayout, and any other root type throws
        // ClassCastException.
        return new ActivitySearchBinding((FrameLayout) rootView, fragmentContainer);
    }

    /**
     * The message names the id by its resource name rather than its number, so it tells which view
     * the layout lacks.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
