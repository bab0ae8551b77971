/*
 * Binds the photo detail layout, exposing its toolbar and pager; there is only bind here, so the
 * caller must supply an already inflated tree.
 */
package com.quaranix.messenger.android.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/activity_photo_detail.xml (only the views the code uses). */
public final class ActivityPhotoDetailBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final Toolbar photoDetailToolbar;

    @NonNull
    public final ViewPager2 photoDetailViewPager;

    private ActivityPhotoDetailBinding(@NonNull FrameLayout rootView, Toolbar photoDetailToolbar, ViewPager2 photoDetailViewPager) {
        this.rootView = rootView;
        this.photoDetailToolbar = photoDetailToolbar;
        this.photoDetailViewPager = photoDetailViewPager;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPhotoDetailBinding bind(@NonNull View rootView) {
        // The root is cast to FrameLayout, and the toolbar and then the pager are looked up
        // through SettingsRequiredViews.require before the binding is built.
        return new ActivityPhotoDetailBinding((FrameLayout) rootView,
                SettingsRequiredViews.require(rootView, R.id.photoDetailToolbar),
                SettingsRequiredViews.require(rootView, R.id.photoDetailViewPager));
    }
}
