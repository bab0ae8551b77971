/*
 * Wraps a contact avatar layout, a frame that holds an image and a text of initials, so callers
 * reach both children as fields instead of looking them up. inflate builds the view tree without
 * attaching it and hands it to bind. bind finds the two children by ID and throws as soon as one
 * is absent. Other bindings call bind directly on an avatar nested in their own layout.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/contact_avatar.xml. */
public final class ContactAvatarBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView initials;

    /** The image and the initials, under the names the contact rows use. */
    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final TextView avatarInitials;

    private ContactAvatarBinding(@NonNull FrameLayout rootView, @NonNull ImageView image, @NonNull TextView initials) {
        this.rootView = rootView;
        this.image = image;
        this.initials = initials;
        // The alias fields hold the very same objects as image and initials, so a change made
        // through either name shows on screen the same way.
        this.avatarImage = image;
        this.avatarInitials = initials;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContactAvatarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach set to false and adding the view afterward lets bind receive the
        // layout's own root; inflating with attach set to true would return the parent instead.
        View root = inflater.inflate(R.layout.contact_avatar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactAvatarBinding bind(@NonNull View rootView) {
        int id = R.id.image;
        ImageView image = rootView.findViewById(id);
        if (image != null) {
            id = R.id.initials;
            TextView initials = rootView.findViewById(id);
            if (initials != null) {
                return new ContactAvatarBinding((FrameLayout) rootView, image, initials);
            }
        }
        // id still holds the lookup that failed, so the message names the first missing view:
        // image if neither child exists, initials if only that one is absent.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
