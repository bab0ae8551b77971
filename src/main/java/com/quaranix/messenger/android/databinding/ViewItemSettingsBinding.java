/*
 * Wraps one settings row whose root is a LinearLayout holding a title text and a subtitle text.
 * inflate builds the row from view_item_settings and passes it to bind. bind casts the root and
 * looks up both texts by id through SettingsRequiredViews.require.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_item_settings.xml: one settings row. */
public final class ViewItemSettingsBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subtitle;

    private ViewItemSettingsBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
            @NonNull TextView subtitle) {
        this.rootView = rootView;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewItemSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The row is inflated unattached, so the parent only supplies layout params. It is added
        // afterwards when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.view_item_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewItemSettingsBinding bind(@NonNull View rootView) {
        // The cast means bind only accepts a LinearLayout root; another view type throws
        // ClassCastException before any lookup runs.
        return new ViewItemSettingsBinding((LinearLayout) rootView,
                SettingsRequiredViews.require(rootView, R.id.title), SettingsRequiredViews.require(rootView, R.id.subtitle));
    }
}
