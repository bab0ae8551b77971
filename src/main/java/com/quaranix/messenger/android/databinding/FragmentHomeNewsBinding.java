/*
 * Binds the news screen, whose root view is itself the pull-to-refresh container that holds the
 * news list.
 */
package com.quaranix.messenger.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/fragment_home_news.xml: the news list in its pull-to-refresh. */
public final class FragmentHomeNewsBinding implements ViewBinding {

    @NonNull
    public final SwipeRefreshLayout swipeContainer;

    @NonNull
    public final RecyclerView newsList;

    private FragmentHomeNewsBinding(@NonNull SwipeRefreshLayout swipeContainer, @NonNull RecyclerView newsList) {
        this.swipeContainer = swipeContainer;
        this.newsList = newsList;
    }

    @Override
    @NonNull
    public SwipeRefreshLayout getRoot() {
        // Returns the root already typed as SwipeRefreshLayout, so callers can attach refresh
        // listeners without a cast.
        return swipeContainer;
    }

    @NonNull
    public static FragmentHomeNewsBinding bind(@NonNull View rootView) {
        RecyclerView newsList = rootView.findViewById(R.id.news_fragment_recycler);
        if (newsList == null) {
            // The message carries the id's resource name, ending in news_fragment_recycler, so a
            // layout without the list fails at bind time.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.news_fragment_recycler));
        }
        // The root view must itself be a SwipeRefreshLayout, or this cast throws
        // ClassCastException.
        return new FragmentHomeNewsBinding((SwipeRefreshLayout) rootView, newsList);
    }
}
