/*
 * Binds the web login layout to its WebView; callers pass an already inflated tree to bind, which
 * finds the web view by id through SettingsRequiredViews.require and keeps the root as a plain
 * View with no cast.
 */
package com.quaranix.messenger.android.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/activity_web_login.xml. */
public final class ActivityWebLoginBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final WebView webView;

    private ActivityWebLoginBinding(@NonNull View rootView, @NonNull WebView webView) {
        this.rootView = rootView;
        this.webView = webView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWebLoginBinding bind(@NonNull View view) {
        return new ActivityWebLoginBinding(view, SettingsRequiredViews.require(view, R.id.web_view));
    }
}
