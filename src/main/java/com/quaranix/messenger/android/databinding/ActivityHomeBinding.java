/*
 * Binds the home screen: a CoordinatorLayout root with an app bar, an extra content row, a
 * fragment container, a bottom navigation bar and one floating action button. bind looks the five
 * children up in a fixed order and builds the binding only when all of them are present. Otherwise
 * it throws a NullPointerException naming the first absent id. The constructor stores each view
 * once and then fills the alias fields from the same references, so every alias points at an
 * object another field already holds.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quaranix.winside.engage.android.R;

/**
 * View binding of res/layout/activity_home.xml. The code names the one floating action button
 * {@code fab}, {@code floatActionButton} and {@code floatingActionButton}, the app bar {@code appBarLayout},
 * {@code appBar}, {@code homeAppBar} and {@code searchBars}.
 */
public final class ActivityHomeBinding implements ViewBinding {

    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final LinearLayout homeActivityAdditionalAppBarContent;

    @NonNull
    public final FrameLayout fragmentContainer;

    @NonNull
    public final BottomNavigationView bottomNavigation;

    @NonNull
    public final FloatingActionButton floatActionButton;

    @NonNull
    public final FloatingActionButton fab;

    @NonNull
    public final FloatingActionButton floatingActionButton;

    /** The app bar under the names the tabs use. */
    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final AppBarLayout homeAppBar;

    @NonNull
    public final AppBarLayout searchBars;

    /** The row under the app bar that the global search hides while it shows its results. */
    @NonNull
    public final LinearLayout searchContainer;

    /**
     * Takes only the five looked-up views. The aliases are not parameters, so they can never refer
     * to a different view than their originals.
     */
    private ActivityHomeBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBarLayout,
            @NonNull LinearLayout homeActivityAdditionalAppBarContent, @NonNull FrameLayout fragmentContainer,
            @NonNull BottomNavigationView bottomNavigation, @NonNull FloatingActionButton floatActionButton) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.homeActivityAdditionalAppBarContent = homeActivityAdditionalAppBarContent;
        this.fragmentContainer = fragmentContainer;
        this.bottomNavigation = bottomNavigation;
        this.floatActionButton = floatActionButton;
        // fab, floatingActionButton and floatActionButton are one object, so a listener or
        // visibility change made through any of them shows on all three.
        this.fab = floatActionButton;
        this.floatingActionButton = floatActionButton;
        // appBar, homeAppBar and searchBars all reference the same appBarLayout.
        this.appBar = appBarLayout;
        this.homeAppBar = appBarLayout;
        this.searchBars = appBarLayout;
        // searchContainer is the same LinearLayout as homeActivityAdditionalAppBarContent.
        this.searchContainer = homeActivityAdditionalAppBarContent;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, LayoutInflater ignores the root's layout_ attributes and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the returned view is the CoordinatorLayout root that bind
        // casts, not parent.
        View root = inflater.inflate(R.layout.activity_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHomeBinding bind(@NonNull View rootView) {
        // id tracks the current lookup in this order: app_bar_layout,
        // home_activity_additional_app_bar_content, fragment_container, bottom_navigation,
        // float_action_button. For example, if only bottom_navigation is absent, the first three
        // lookups succeed and the throw names bottom_navigation.
        int id = R.id.app_bar_layout;
        AppBarLayout appBarLayout = rootView.findViewById(id);
        if (appBarLayout != null) {
            id = R.id.home_activity_additional_app_bar_content;
            LinearLayout additional = rootView.findViewById(id);
            if (additional != null) {
                id = R.id.fragment_container;
                FrameLayout fragmentContainer = rootView.findViewById(id);
                if (fragmentContainer != null) {
                    id = R.id.bottom_navigation;
                    BottomNavigationView bottomNavigation = rootView.findViewById(id);
                    if (bottomNavigation != null) {
                        id = R.id.float_action_button;
                        FloatingActionButton floatActionButton = rootView.findViewById(id);
                        if (floatActionButton != null) {
                            // Reached only when all five lookups succeed; the root must be a
                            // CoordinatorLayout for this cast.
                            return new ActivityHomeBinding((CoordinatorLayout) rootView, appBarLayout, additional,
                                    fragmentContainer, bottomNavigation, floatActionButton);
                        }
                    }
                }
            }
        }
        // The message gives the full resource name of the first id whose lookup returned null.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
