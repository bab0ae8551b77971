/*
 * Binds the subscription page layout: a coordinator root with a tab strip and a pager. bind looks
 * up each child by id in turn and throws through missing for the first absent one; inflate creates
 * the tree unattached and attaches it only on request.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/activity_page_subscription.xml. */
public final class ActivityPageSubscriptionBinding implements ViewBinding {

    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewPager;

    private ActivityPageSubscriptionBinding(@NonNull CoordinatorLayout rootView, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPageSubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_page_subscription, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPageSubscriptionBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.tabLayout;
        // ViewBindings.findChildViewById searches the root's children rather than the root itself,
        // so the root's own id never satisfies a lookup.
        TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
        // The tab layout is checked before the pager, so if both are absent the error names
        // tabLayout.
        if (tabLayout == null) throw missing(rootView, id);
        id = R.id.viewPager;
        ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
        if (viewPager == null) throw missing(rootView, id);
        return new ActivityPageSubscriptionBinding((CoordinatorLayout) rootView, tabLayout, viewPager);
    }

    /**
     * Builds the exception for a missing view without throwing it; the message carries the id's
     * resource name so the log shows which view the layout lacks.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
