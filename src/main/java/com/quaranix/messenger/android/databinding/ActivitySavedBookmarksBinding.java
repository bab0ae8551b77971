/*
 * Binds the saved bookmarks layout: a coordinator root with a swipe-to-refresh wrapper around a
 * list. bind fetches both by id and stores the list under two names, bookmarkList and
 * bookmarksList, so either name reaches the same RecyclerView.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/activity_saved_bookmarks.xml (only the views the code uses). */
public final class ActivitySavedBookmarksBinding implements ViewBinding {

    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final RecyclerView bookmarkList;

    /** The list, under the name the screen's dispatch uses. */
    @NonNull
    public final RecyclerView bookmarksList;

    private ActivitySavedBookmarksBinding(@NonNull CoordinatorLayout rootView, SwipeRefreshLayout swipeRefreshLayout, RecyclerView bookmarkList) {
        this.rootView = rootView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.bookmarkList = bookmarkList;
        // Same instance as bookmarkList; setting an adapter or layout manager through either field
        // affects both.
        this.bookmarksList = bookmarkList;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySavedBookmarksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the parent only supplies layout params; when
        // attachToParent is true the parent must be non-null for addView.
        View root = inflater.inflate(R.layout.activity_saved_bookmarks, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySavedBookmarksBinding bind(@NonNull View rootView) {
        // The cast requires a CoordinatorLayout root; the refresh layout is looked up before the
        // list.
        return new ActivitySavedBookmarksBinding((CoordinatorLayout) rootView,
                SettingsRequiredViews.require(rootView, R.id.swipe_refresh_layout),
                SettingsRequiredViews.require(rootView, R.id.bookmark_list));
    }
}
