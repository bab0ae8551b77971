/*
 * Binds a dashboard whose root is a SwipeRefreshLayout around a ComposeView. The root is exposed
 * both through getRoot and as swipeRefresh, so both names refer to the one object. The class has
 * only bind: callers inflate the layout themselves and pass its root in.
 */
package com.quaranix.messenger.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/fragment_dashboard.xml: the pull-to-refresh root and the sections' compose view. */
public final class FragmentDashboardBinding implements ViewBinding {

    @NonNull
    private final SwipeRefreshLayout rootView;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final ComposeView composeView;

    private FragmentDashboardBinding(@NonNull SwipeRefreshLayout rootView, @NonNull ComposeView composeView) {
        this.rootView = rootView;
        // An alias, not a lookup: setting the refreshing state through swipeRefresh acts directly
        // on the root.
        this.swipeRefresh = rootView;
        this.composeView = composeView;
    }

    @Override
    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDashboardBinding bind(@NonNull View view) {
        ComposeView composeView = view.findViewById(R.id.compose_view);
        if (composeView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + view.getResources().getResourceName(R.id.compose_view));
        }
        // The root is cast only after the compose view is found. A missing child reports its ID,
        // while a root of the wrong class throws ClassCastException.
        return new FragmentDashboardBinding((SwipeRefreshLayout) view, composeView);
    }
}
