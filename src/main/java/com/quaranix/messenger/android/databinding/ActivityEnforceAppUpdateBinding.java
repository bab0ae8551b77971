/*
 * Binds the forced update screen: any root View plus the Button with id update_button, which bind
 * fetches through SettingsRequiredViews.require. There is no inflate, so callers inflate the
 * layout and pass its root.
 */
package com.quaranix.messenger.android.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/activity_enforce_app_update.xml. */
public final class ActivityEnforceAppUpdateBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final Button updateButton;

    private ActivityEnforceAppUpdateBinding(@NonNull View rootView, @NonNull Button updateButton) {
        this.rootView = rootView;
        this.updateButton = updateButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityEnforceAppUpdateBinding bind(@NonNull View rootView) {
        // The root is kept as a plain View, so no cast is made and any root type is accepted.
        return new ActivityEnforceAppUpdateBinding(rootView, SettingsRequiredViews.require(rootView, R.id.update_button));
    }
}
