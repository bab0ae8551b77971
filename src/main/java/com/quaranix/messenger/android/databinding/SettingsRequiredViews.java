package com.quaranix.messenger.android.databinding;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

/** The required-view lookup of the settings and About bindings, as generated bindings do inline. */
final class SettingsRequiredViews {

    private SettingsRequiredViews() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    static <T extends View> T require(@NonNull View rootView, @IdRes int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
