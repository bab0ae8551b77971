/*
 * Binds the global search screen: a LinearLayout root with an AppBarLayout and a FrameLayout
 * container. inflate builds the tree and passes its root to bind, which checks only the root for
 * null and casts it. The constructor looks both children up with findViewById and stores the
 * results as found.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/activity_global_search.xml: the app bar with the toolbar and the screen's container. */
public final class ActivityGlobalSearchBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppBarLayout globalSearchAppBar;

    @NonNull
    public final FrameLayout fragmentContainer;

    private ActivityGlobalSearchBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.globalSearchAppBar = rootView.findViewById(R.id.globalSearchAppBar);
        // The field name differs from the id: fragmentContainer is read from
        // globalSearchFragmentContainer, so renaming that id in the layout means changing it here
        // too.
        this.fragmentContainer = rootView.findViewById(R.id.globalSearchFragmentContainer);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGlobalSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind gets the LinearLayout root; parent only supplies layout
        // params before addView attaches it.
        View root = inflater.inflate(R.layout.activity_global_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityGlobalSearchBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Any root that is not a LinearLayout throws ClassCastException here.
        return new ActivityGlobalSearchBinding((LinearLayout) rootView);
    }
}
