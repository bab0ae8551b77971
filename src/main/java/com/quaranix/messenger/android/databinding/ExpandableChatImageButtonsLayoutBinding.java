/*
 * Binds a row of four image buttons: an expand button and buttons for document, camera and
 * gallery. bind looks the four up in that order and throws at the first one that is missing. For
 * example, a layout that lacks both camera and gallery reports only camera. The root stays typed
 * as a plain View, so a root of any class is accepted and never cast.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** Binding of res/layout/expandable_chat_image_buttons_layout.xml. */
public final class ExpandableChatImageButtonsLayoutBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    /**
     * Lookups by ID search the whole subtree, so the four buttons can sit at any depth below the
     * root.
     */
    @NonNull
    public final ImageButton expandButton;

    @NonNull
    public final ImageButton documentButton;

    @NonNull
    public final ImageButton cameraButton;

    @NonNull
    public final ImageButton galleryButton;

    private ExpandableChatImageButtonsLayoutBinding(@NonNull View rootView, @NonNull ImageButton expandButton, @NonNull ImageButton documentButton, @NonNull ImageButton cameraButton, @NonNull ImageButton galleryButton) {
        this.rootView = rootView;
        this.expandButton = expandButton;
        this.documentButton = documentButton;
        this.cameraButton = cameraButton;
        this.galleryButton = galleryButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ExpandableChatImageButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for no parent and no attach. The caller decides later where the row goes and
        // with what layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ExpandableChatImageButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is false so that bind gets the layout's own root; with true, inflate would return
        // the parent instead.
        View root = inflater.inflate(R.layout.expandable_chat_image_buttons_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ExpandableChatImageButtonsLayoutBinding bind(@NonNull View rootView) {
        // Each button gets its own check with its own ID in the message, so the error always names
        // the exact button that is absent.
        ImageButton expandButton = rootView.findViewById(R.id.expand_button);
        if (expandButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.expand_button));
        }
        ImageButton documentButton = rootView.findViewById(R.id.document_button);
        if (documentButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.document_button));
        }
        ImageButton cameraButton = rootView.findViewById(R.id.camera_button);
        if (cameraButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.camera_button));
        }
        ImageButton galleryButton = rootView.findViewById(R.id.gallery_button);
        if (galleryButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.gallery_button));
        }
        // The constructor is reached only when all four lookups succeeded, so every field of a
        // returned binding points to a live view.
        return new ExpandableChatImageButtonsLayoutBinding(rootView, expandButton, documentButton, cameraButton, galleryButton);
    }
}
