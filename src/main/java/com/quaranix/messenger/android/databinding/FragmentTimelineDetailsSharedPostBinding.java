package com.quaranix.messenger.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of res/layout/fragment_timeline_details_shared_post.xml; it binds only the root, as no code brought in yet
 * looks up a view in it.
 */
public final class FragmentTimelineDetailsSharedPostBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    private FragmentTimelineDetailsSharedPostBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTimelineDetailsSharedPostBinding bind(@NonNull View view) {
        return new FragmentTimelineDetailsSharedPostBinding(view);
    }
}
