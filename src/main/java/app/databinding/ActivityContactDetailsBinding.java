/*
 * Keeps typed references to the contact details screen's views so callers read fields instead of
 * repeating lookups. inflate builds the view tree and hands its root to bind. bind finds the
 * collapsing toolbar, the content container and the toolbar by id, and wraps the header's subtree
 * in its own binding. The root must be a FrameLayout, or the cast in bind throws
 * ClassCastException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/activity_contact_details.xml: the profile's header and toolbar in its collapsing toolbar, above the details. */
public final class ActivityContactDetailsBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;
    @NonNull public final CollapsingToolbarLayout collapsingToolbar;
    @NonNull public final LinearLayout contentContainer;
    /**
     * The included header is bound through its own class, so its avatar and cover are reached as
     * header.avatar and header.cover.
     */
    @NonNull public final ViewContactDetailsHeaderBinding header;
    @NonNull public final Toolbar toolbar;

    private ActivityContactDetailsBinding(@NonNull FrameLayout rootView, @NonNull CollapsingToolbarLayout collapsingToolbar,
            @NonNull LinearLayout contentContainer, @NonNull ViewContactDetailsHeaderBinding header, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.collapsingToolbar = collapsingToolbar;
        this.contentContainer = contentContainer;
        this.header = header;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityContactDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root's layout params are not resolved against any container, so
        // the tree comes back detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityContactDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The tree is inflated detached and added afterwards. The inflater still uses parent for
        // layout params, and bind gets the layout's own root rather than the parent that inflate
        // with attach set to true would return.
        View root = inflater.inflate(R.layout.activity_contact_details, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityContactDetailsBinding bind(@NonNull View rootView) {
        // findViewById returns null for an id absent from the tree, and these lookups are passed
        // on without a check. The header view goes to ViewContactDetailsHeaderBinding.bind, which
        // casts it to FrameLayout.
        return new ActivityContactDetailsBinding((FrameLayout) rootView, rootView.findViewById(R.id.collapsingToolbar),
            rootView.findViewById(R.id.contentContainer), ViewContactDetailsHeaderBinding.bind(rootView.findViewById(R.id.header)),
            rootView.findViewById(R.id.toolbar));
    }
}
