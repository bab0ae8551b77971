/*
 * Binds a page detail screen with a collapsing header. The views are a FrameLayout root with an
 * app bar, a toolbar, follow status and privacy labels, and a fragment container. They also
 * include a floating subscribe button with its label and a subscription indicator. bind fetches
 * the first six children through SettingsRequiredViews.require, and the constructor then finds the
 * other three itself with findViewById. The two getters repeat those lookups on every call instead
 * of returning the stored fields.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/activity_evta_ria_detail.xml (only the views the code uses). */
public final class ActivityEvtaRiaDetailBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView pageFollowLabelStatus;

    @NonNull
    public final TextView privacyText;

    @NonNull
    public final FrameLayout fragmentContainer;

    private ActivityEvtaRiaDetailBinding(@NonNull FrameLayout rootView, AppBarLayout appBarLayout, CollapsingToolbarLayout collapsingToolbar, Toolbar toolbar, TextView pageFollowLabelStatus, TextView privacyText, FrameLayout fragmentContainer) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.collapsingToolbar = collapsingToolbar;
        this.toolbar = toolbar;
        this.pageFollowLabelStatus = pageFollowLabelStatus;
        this.privacyText = privacyText;
        this.fragmentContainer = fragmentContainer;
        // These three are looked up here on the root rather than passed in by bind. Java allows
        // the assignment before their declarations below, because final fields only need to be set
        // once in the constructor.
        this.headerFloatingSubscribeButton = rootView.findViewById(R.id.header_floating_subscribe_button);
        this.pageDetailHeaderFloatingSubscribedButtonMenuItem = rootView.findViewById(R.id.page_detail_header_floating_subscribed_button_menu_item);
        this.subscriptionIndicator = rootView.findViewById(R.id.subscription_indicator);
    }

    /** The header's dot that pulses once a follow went through. */
    @NonNull
    public final View subscriptionIndicator;

    /** The floating follow button over the page, and its label. */
    @NonNull
    public final FrameLayout headerFloatingSubscribeButton;

    /**
     * The label inside the floating button. getPageDetailHeaderFloatingSubscribedButtonMenuItem
     * does not return this field; it searches the tree again.
     */
    @NonNull
    public final TextView pageDetailHeaderFloatingSubscribedButtonMenuItem;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityEvtaRiaDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_evta_ria_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityEvtaRiaDetailBinding bind(@NonNull View rootView) {
        // The last id is page_fragment_container, not fragment_container, and that view is the one
        // stored as fragmentContainer. Arguments follow the constructor's parameter order, and the
        // root must be a FrameLayout.
        return new ActivityEvtaRiaDetailBinding((FrameLayout) rootView,
                SettingsRequiredViews.require(rootView, R.id.app_bar_layout),
                SettingsRequiredViews.require(rootView, R.id.collapsing_toolbar),
                SettingsRequiredViews.require(rootView, R.id.toolbar),
                SettingsRequiredViews.require(rootView, R.id.page_follow_label_status),
                SettingsRequiredViews.require(rootView, R.id.privacy_text),
                SettingsRequiredViews.require(rootView, R.id.page_fragment_container));
    }

    /** The page header's floating subscribe button (CallbackDispatcher 25 slides it in and out). */
    public View getHeaderFloatingSubscribeButton() {
        // Searches the tree on each call, so it returns whichever view carries the id now, typed
        // as View rather than the FrameLayout of the field.
        return rootView.findViewById(R.id.header_floating_subscribe_button);
    }

    /** The floating button's label with its bell. */
    public TextView getPageDetailHeaderFloatingSubscribedButtonMenuItem() {
        // Same fresh lookup; it returns null when no view with this id is in the tree at call
        // time.
        return rootView.findViewById(R.id.page_detail_header_floating_subscribed_button_menu_item);
    }
}
