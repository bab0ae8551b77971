/*
 * Holds the single MaterialButton that item_auth_provider inflates to, plus a text variable and a
 * lifecycle owner in the style of a data binding. setText only stores the value, and the button
 * shows it once executePendingBindings copies it over, so callers set and then execute. The
 * lifecycle owner is only stored and returned.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.quaranix.winside.engage.android.R;

/** Binding of res/layout/item_auth_provider.xml, with its layout variable text (the button's label). */
public final class ItemAuthProviderBinding implements ViewBinding {

    @NonNull
    public final MaterialButton authProviderButton;

    @Nullable
    private LifecycleOwner lifecycleOwner;

    @Nullable
    private String text;

    /**
     * The button is the layout's root, so it is both the root and the one named view.
     */
    private ItemAuthProviderBinding(@NonNull MaterialButton authProviderButton) {
        this.authProviderButton = authProviderButton;
    }

    @Override
    @NonNull
    public MaterialButton getRoot() {
        return authProviderButton;
    }

    @Nullable
    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    @Nullable
    public String getText() {
        return text;
    }

    public void setText(@Nullable String text) {
        // No view changes here; a later executePendingBindings call is what updates the button.
        this.text = text;
    }

    /** Applies the text variable to the button now. */
    public void executePendingBindings() {
        // A null text gives the button an empty label, as TextView.setText treats null as empty.
        authProviderButton.setText(text);
    }

    @NonNull
    public static ItemAuthProviderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_auth_provider, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // There is no bind method; the cast expects the layout root to be a MaterialButton and
        // throws ClassCastException for any other root.
        return new ItemAuthProviderBinding((MaterialButton) root);
    }
}
