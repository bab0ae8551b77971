/*
 * Inflates or binds the homepage layout, whose FrameLayout root holds a pull-to-refresh container
 * and the homepage list. Inflate always ends in bind, so both paths look the views up the same
 * way.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/fragment_homepage.xml (only the views the code uses). */
public final class FragmentHomepageBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final SwipeRefreshLayout swipeLayout;

    @NonNull
    public final RecyclerView recyclerView;

    private FragmentHomepageBinding(@NonNull FrameLayout rootView, SwipeRefreshLayout swipeLayout, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.swipeLayout = swipeLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomepageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached, so the parent only supplies layout parameters, and attaches by hand
        // below. When attachToParent is true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.fragment_homepage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHomepageBinding bind(@NonNull View rootView) {
        // The root must be a FrameLayout for this cast. The two children are fetched by id through
        // SettingsRequiredViews.require and typed by the constructor's parameters.
        return new FragmentHomepageBinding((FrameLayout) rootView,
                SettingsRequiredViews.require(rootView, R.id.swipe_layout),
                SettingsRequiredViews.require(rootView, R.id.homepage_recycler_view));
    }
}
