/*
 * Binds the event details screen: a FrameLayout root with a collapsing app bar and a loading
 * indicator. It also holds an error container with a retry button, a cover image with its
 * placeholder, date and time labels, a reply button, and a tab layout paired with a view pager.
 * inflate creates the tree and hands its root to bind. bind fetches sixteen children by id and
 * passes them with the root to the private constructor, which only stores them. All fields are
 * final and set once, so the binding keeps the views that were in the tree at bind time.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/activity_event_details.xml (only the views the code uses). */
public final class ActivityEventDetailsBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final FrameLayout eventDetailLayout;

    /**
     * ContentLoadingProgressBar applies a minimum delay before showing and a minimum time before
     * hiding, so its visibility can change a moment after show or hide is called.
     */
    @NonNull
    public final ContentLoadingProgressBar loadingView;

    @NonNull
    public final LinearLayout eventSubCollapsingToolbarContent;

    @NonNull
    public final LinearLayout eventErrorViewContainer;

    @NonNull
    public final Button errorRetryButton;

    @NonNull
    public final AppCompatButton replyButton;

    @NonNull
    public final FrameLayout coverContainer;

    @NonNull
    public final ImageView coverImage;

    /**
     * Typed as plain View, so any view class carrying cover_placeholder fits this field.
     */
    @NonNull
    public final View coverPlaceholder;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView timeText;

    /**
     * This class does not link the tabs to the pager's pages; eventTabLayout and eventViewPager
     * are stored independently.
     */
    @NonNull
    public final TabLayout eventTabLayout;

    @NonNull
    public final ViewPager2 eventViewPager;

    /**
     * Stores each view exactly as given, with no lookup or check of its own. The parameter order
     * here is the contract that bind's argument list follows.
     */
    private ActivityEventDetailsBinding(@NonNull FrameLayout rootView, AppBarLayout appBarLayout, CollapsingToolbarLayout collapsingToolbar, Toolbar toolbar, FrameLayout eventDetailLayout, ContentLoadingProgressBar loadingView, LinearLayout eventSubCollapsingToolbarContent, LinearLayout eventErrorViewContainer, Button errorRetryButton, AppCompatButton replyButton, FrameLayout coverContainer, ImageView coverImage, View coverPlaceholder, TextView dateText, TextView timeText, TabLayout eventTabLayout, ViewPager2 eventViewPager) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.collapsingToolbar = collapsingToolbar;
        this.toolbar = toolbar;
        this.eventDetailLayout = eventDetailLayout;
        this.loadingView = loadingView;
        this.eventSubCollapsingToolbarContent = eventSubCollapsingToolbarContent;
        this.eventErrorViewContainer = eventErrorViewContainer;
        this.errorRetryButton = errorRetryButton;
        this.replyButton = replyButton;
        this.coverContainer = coverContainer;
        this.coverImage = coverImage;
        this.coverPlaceholder = coverPlaceholder;
        this.dateText = dateText;
        this.timeText = timeText;
        this.eventTabLayout = eventTabLayout;
        this.eventViewPager = eventViewPager;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityEventDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that bind receives the FrameLayout root rather than parent;
        // parent only supplies layout params.
        View root = inflater.inflate(R.layout.activity_event_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityEventDetailsBinding bind(@NonNull View rootView) {
        // The sixteen lookups go in constructor parameter order. Several parameters share a type:
        // dateText and timeText, the two LinearLayouts, and the two FrameLayouts. Swapping two of
        // those ids would still compile but bind each field to the other's view. The cast requires
        // a FrameLayout root.
        return new ActivityEventDetailsBinding((FrameLayout) rootView,
                SettingsRequiredViews.require(rootView, R.id.app_bar_layout),
                SettingsRequiredViews.require(rootView, R.id.collapsing_toolbar),
                SettingsRequiredViews.require(rootView, R.id.toolbar),
                SettingsRequiredViews.require(rootView, R.id.event_detail_layout),
                SettingsRequiredViews.require(rootView, R.id.loading_view),
                SettingsRequiredViews.require(rootView, R.id.event_sub_collapsing_toolbar_content),
                SettingsRequiredViews.require(rootView, R.id.event_error_view_container),
                SettingsRequiredViews.require(rootView, R.id.error_retry_button),
                SettingsRequiredViews.require(rootView, R.id.reply_button),
                SettingsRequiredViews.require(rootView, R.id.cover_container),
                SettingsRequiredViews.require(rootView, R.id.cover_image),
                SettingsRequiredViews.require(rootView, R.id.cover_placeholder),
                SettingsRequiredViews.require(rootView, R.id.date_text),
                SettingsRequiredViews.require(rootView, R.id.time_text),
                SettingsRequiredViews.require(rootView, R.id.event_tab_layout),
                SettingsRequiredViews.require(rootView, R.id.event_view_pager));
    }
}
