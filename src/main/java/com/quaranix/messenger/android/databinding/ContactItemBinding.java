/*
 * Binds a contact list item: a linear layout with a nested avatar and a name text. Unlike the
 * sibling bindings, the lookups run inside the constructor, and bind only casts the root and
 * constructs.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/contact_item.xml. */
public final class ContactItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ContactAvatarBinding avatar;

    @NonNull
    public final android.widget.TextView contactName;

    private ContactItemBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // The avatar sub-binding is built at construction, so ContactAvatarBinding.bind's own
        // checks on image and initials run every time an item is bound.
        this.avatar = ContactAvatarBinding.bind(rootView.findViewById(R.id.avatar));
        // The result of this lookup is stored as found.
        this.contactName = rootView.findViewById(R.id.contactName);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContactItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.contact_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactItemBinding bind(@NonNull View rootView) {
        // The cast requires the root to be a LinearLayout. All view lookups then happen in the
        // constructor.
        return new ContactItemBinding((LinearLayout) rootView);
    }
}
