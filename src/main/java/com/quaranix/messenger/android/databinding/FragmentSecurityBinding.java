/*
 * Binds the security settings screen: two rows, each wrapped in its own ViewSecurityRowBinding,
 * plus the biometric row and its switch. The constructor fetches every view through
 * SettingsRequiredViews.require, and bind simply calls it.
 */
package com.quaranix.messenger.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/fragment_security.xml. */
public final class FragmentSecurityBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final ViewSecurityRowBinding securityRLChangePasscodeLayout;

    @NonNull
    public final ViewSecurityRowBinding securityRLChangePasscodeRestoreLayout;

    @NonNull
    public final View securityRLBiometric;

    @NonNull
    public final SwitchCompat securitySCUseDeviceBiometric;

    private FragmentSecurityBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // Each row is looked up by id and passed to ViewSecurityRowBinding.bind, so the row's own
        // children are resolved by that binding, not here.
        securityRLChangePasscodeLayout =
                ViewSecurityRowBinding.bind(SettingsRequiredViews.require(rootView, R.id.securityRLChangePasscodeLayout));
        securityRLChangePasscodeRestoreLayout =
                ViewSecurityRowBinding.bind(SettingsRequiredViews.require(rootView, R.id.securityRLChangePasscodeRestoreLayout));
        securityRLBiometric = SettingsRequiredViews.require(rootView, R.id.securityRLBiometric);
        // Typed as SwitchCompat through the inferred result type, so the view under this id must
        // be one.
        securitySCUseDeviceBiometric = SettingsRequiredViews.require(rootView, R.id.securitySCUseDeviceBiometric);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSecurityBinding bind(@NonNull View view) {
        return new FragmentSecurityBinding(view);
    }
}
