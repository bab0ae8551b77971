/*
 * Holds the app bar, tab strip and pager of the home feeds screen, each looked up once from the
 * given root view by bind. Callers reach the views either through the public fields or through
 * getPager and getTabs, which return the same objects.
 */
package com.quaranix.messenger.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/fragment_home_feeds.xml: the feeds' tabs and pages. */
public final class FragmentHomeFeedsBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewPager;

    private FragmentHomeFeedsBinding(@NonNull View rootView, @NonNull AppBarLayout appBar, @NonNull TabLayout tabLayout,
            @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeFeedsBinding bind(@NonNull View rootView) {
        // Each view is fetched by id through SettingsRequiredViews.require, whose result type is
        // inferred from the matching constructor parameter. The three ids must therefore stay in
        // the order app bar, tabs, pager, or a view would be handed to a field of the wrong type.
        return new FragmentHomeFeedsBinding(rootView, SettingsRequiredViews.require(rootView, R.id.app_bar),
                SettingsRequiredViews.require(rootView, R.id.tab_layout), SettingsRequiredViews.require(rootView, R.id.view_pager));
    }

    /** The pager and tabs under the names the tab builder reads. */
    @NonNull
    public ViewPager2 getPager() {
        return viewPager;
    }

    @NonNull
    public TabLayout getTabs() {
        return tabLayout;
    }
}
