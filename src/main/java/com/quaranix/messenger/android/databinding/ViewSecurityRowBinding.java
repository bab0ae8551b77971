/*
 * Wraps one row of the security screen: bind takes an already inflated row and fetches its two
 * texts, securityCLTitle and securityCLSubtitle. Each is looked up by the id of the same name
 * through SettingsRequiredViews.require.
 */
package com.quaranix.messenger.android.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_security_row.xml: a row of the security screen. */
public final class ViewSecurityRowBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final TextView securityCLTitle;

    @NonNull
    public final TextView securityCLSubtitle;

    private ViewSecurityRowBinding(@NonNull View rootView, @NonNull TextView securityCLTitle,
            @NonNull TextView securityCLSubtitle) {
        this.rootView = rootView;
        this.securityCLTitle = securityCLTitle;
        this.securityCLSubtitle = securityCLSubtitle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewSecurityRowBinding bind(@NonNull View rootView) {
        // Any view type is accepted as the root here, since no cast is made; getRoot returns
        // exactly the view passed in.
        return new ViewSecurityRowBinding(rootView, SettingsRequiredViews.require(rootView, R.id.securityCLTitle),
                SettingsRequiredViews.require(rootView, R.id.securityCLSubtitle));
    }
}
