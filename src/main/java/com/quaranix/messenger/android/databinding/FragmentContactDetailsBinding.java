/*
 * Binds the contact details screen and exposes only one linear layout, found by ID anywhere below
 * a root that stays untyped. bind throws, naming that ID, when the layout is missing. The
 * one-argument inflate inflates with no parent and no attach and then binds.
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

/** Binding of res/layout/fragment_contact_details.xml. */
public final class FragmentContactDetailsBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    /**
     * The only child this binding exposes. Any other view in the layout is reached through getRoot
     * and findViewById.
     */
    @NonNull
    public final LinearLayout contactDetailsScrollViewChildContainer;

    private FragmentContactDetailsBinding(@NonNull View rootView, @NonNull LinearLayout contactDetailsScrollViewChildContainer) {
        this.rootView = rootView;
        this.contactDetailsScrollViewChildContainer = contactDetailsScrollViewChildContainer;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentContactDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes null and false, so no parent is ever touched and the root comes back detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentContactDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_contact_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentContactDetailsBinding bind(@NonNull View rootView) {
        // findViewById also tests the root itself, so a root carrying this ID would be returned
        // here and must then be a LinearLayout.
        LinearLayout contactDetailsScrollViewChildContainer = rootView.findViewById(R.id.contact_details_scroll_view_child_container);
        if (contactDetailsScrollViewChildContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.contact_details_scroll_view_child_container));
        }
        // The root is stored without a cast, so any root class is accepted once the container is
        // found.
        return new FragmentContactDetailsBinding(rootView, contactDetailsScrollViewChildContainer);
    }
}
