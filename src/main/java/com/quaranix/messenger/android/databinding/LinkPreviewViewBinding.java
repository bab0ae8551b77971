/*
 * Binds link_preview_view's image and its title and url texts. inflate attaches only when asked
 * and a parent exists, then bind looks the three children up by plain findViewById.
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

/** View binding of res/layout/link_preview_view.xml. */
public final class LinkPreviewViewBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView url;

    private LinkPreviewViewBinding(@NonNull View rootView, @NonNull ImageView image, @NonNull TextView title, @NonNull TextView url) {
        this.rootView = rootView;
        this.image = image;
        this.title = title;
        this.url = url;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LinkPreviewViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.link_preview_view, parent, false);
        // With attachToParent true and a null parent, attaching is skipped instead of throwing.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LinkPreviewViewBinding bind(@NonNull View rootView) {
        // Children are found by findViewById instead of SettingsRequiredViews.require, so bind
        // itself never throws for a missing id.
        return new LinkPreviewViewBinding(rootView, rootView.findViewById(R.id.image), rootView.findViewById(R.id.title),
                rootView.findViewById(R.id.url));
    }
}
