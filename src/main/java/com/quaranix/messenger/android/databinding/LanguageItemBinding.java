/*
 * Binds one row of language_item: a language name text and a selection icon. inflate inflates
 * detached, adds the row to parent when asked, then bind resolves both children through
 * SettingsRequiredViews.require.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/language_item.xml: one language row. */
public final class LanguageItemBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final TextView languageName;

    @NonNull
    public final ImageView selectedIcon;

    private LanguageItemBinding(@NonNull View rootView, @NonNull TextView languageName,
            @NonNull ImageView selectedIcon) {
        this.rootView = rootView;
        this.languageName = languageName;
        this.selectedIcon = selectedIcon;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LanguageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating against parent without attaching gives the row layout params of the parent's
        // type.
        View root = inflater.inflate(R.layout.language_item, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LanguageItemBinding bind(@NonNull View rootView) {
        // The root is kept as a plain View, so any root type is accepted; a missing language_name
        // or selected_icon throws, with language_name checked first.
        return new LanguageItemBinding(rootView, SettingsRequiredViews.require(rootView, R.id.language_name),
                SettingsRequiredViews.require(rootView, R.id.selected_icon));
    }
}
