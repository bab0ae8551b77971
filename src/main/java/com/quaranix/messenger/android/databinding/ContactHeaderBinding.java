/*
 * Binds a section header whose layout is a single TextView that holds a letter. The root serves as
 * both the binding's root and its letter field, so bind checks the root's own ID instead of
 * searching its children.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/contact_header.xml. */
public final class ContactHeaderBinding implements ViewBinding {

    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView letter;

    private ContactHeaderBinding(@NonNull TextView rootView, @NonNull TextView letter) {
        this.rootView = rootView;
        this.letter = letter;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ContactHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.contact_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactHeaderBinding bind(@NonNull View rootView) {
        // Only the root is tested. A root with any other ID is rejected, even if it has a
        // descendant whose ID is letter.
        if (rootView.getId() != R.id.letter) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.letter));
        }
        // Both casts apply to the same object. A root that has the right ID but is not a TextView
        // throws ClassCastException here.
        return new ContactHeaderBinding((TextView) rootView, (TextView) rootView);
    }
}
