/*
 * Binds page_info_fragment's FrameLayout root with a subscribe row, its text and a privacy line.
 * bind resolves page_subscribe and page_subscribe_text through SettingsRequiredViews.require
 * before the constructor runs. The constructor then looks up privacy_text itself, so a missing
 * privacy_text throws from inside construction after the other two passed. lifecycleOwner is a
 * public mutable field that stays null until a caller sets it.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/page_info_fragment.xml (only the views the code uses). */
public final class PageInfoFragmentBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout pageSubscribe;

    @NonNull
    public final TextView pageSubscribeText;

    /** The page's privacy and subscription line. */
    @NonNull
    public final TextView privacyText;

    /** The owner the layout's texts follow, as a data binding's lifecycle owner. */
    @Nullable
    public androidx.lifecycle.LifecycleOwner lifecycleOwner;

    private PageInfoFragmentBinding(@NonNull FrameLayout rootView, LinearLayout pageSubscribe, TextView pageSubscribeText) {
        this.rootView = rootView;
        this.pageSubscribe = pageSubscribe;
        this.pageSubscribeText = pageSubscribeText;
        // Looked up here instead of in bind, so this is the last of the three required views
        // checked.
        this.privacyText = SettingsRequiredViews.require(rootView, R.id.privacy_text);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PageInfoFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.page_info_fragment, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PageInfoFragmentBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException if the root is not a FrameLayout; page_subscribe is
        // checked before page_subscribe_text.
        return new PageInfoFragmentBinding((FrameLayout) rootView,
                SettingsRequiredViews.require(rootView, R.id.page_subscribe),
                SettingsRequiredViews.require(rootView, R.id.page_subscribe_text));
    }
}
