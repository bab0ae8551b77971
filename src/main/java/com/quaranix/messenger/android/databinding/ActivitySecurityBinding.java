/*
 * Binds the security screen's layout to the frame its fragments are placed in. There is no
 * inflate: callers pass a tree they already built to bind, which finds the frame by the id
 * container.
 */
package com.quaranix.messenger.android.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/activity_security.xml: the screen's fragment container. */
public final class ActivitySecurityBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final FrameLayout container;

    private ActivitySecurityBinding(@NonNull View rootView, @NonNull FrameLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySecurityBinding bind(@NonNull View rootView) {
        // The root stays an untyped View, so no cast is made.
        return new ActivitySecurityBinding(rootView, SettingsRequiredViews.require(rootView, R.id.container));
    }
}
