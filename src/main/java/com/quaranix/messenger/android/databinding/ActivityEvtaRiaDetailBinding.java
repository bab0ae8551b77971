package com.quaranix.messenger.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of res/layout/activity_evta_ria_detail.xml; it binds only the root, as no code brought in yet
 * looks up a view in it.
 */
public final class ActivityEvtaRiaDetailBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    private ActivityEvtaRiaDetailBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityEvtaRiaDetailBinding bind(@NonNull View view) {
        return new ActivityEvtaRiaDetailBinding(view);
    }
}
