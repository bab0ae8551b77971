/*
 * Binds one contact field row: a container, a toggle button, a Material text input layout and a
 * separate view for taking clicks. bind looks up each required view in turn and throws, naming the
 * first one it cannot find. The checkbox field is not looked up: it is the toggle itself, typed as
 * its CompoundButton superclass, so checked state set or read through either field is the same
 * state. The one-argument inflate is shorthand for inflating with no parent and no attach.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;
import com.google.android.material.textfield.TextInputLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** Binding of res/layout/contact_field.xml. */
public final class ContactFieldBinding implements ViewBinding {

    /**
     * Typed as a plain View, so bind accepts a root of any class and never casts it.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ToggleButton toggle;

    @NonNull
    public final TextInputLayout inputLayout;

    /** The same switch as {@link #toggle}: shown while editing a checkbox field, its state the value the form collects. */
    @NonNull
    public final CompoundButton checkbox;

    /**
     * A view distinct from the container and the input layout; it must exist for bind to succeed,
     * but this class attaches no listener to it.
     */
    @NonNull
    public final View clickTarget;

    private ContactFieldBinding(@NonNull View rootView, @NonNull LinearLayout container, @NonNull ToggleButton toggle, @NonNull TextInputLayout inputLayout,
            @NonNull CompoundButton checkbox, @NonNull View clickTarget) {
        this.rootView = rootView;
        this.container = container;
        this.toggle = toggle;
        this.inputLayout = inputLayout;
        this.checkbox = checkbox;
        this.clickTarget = clickTarget;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ContactFieldBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no parent to build layout params for the root, so
        // the root's layout_ attributes from XML are not applied until the view is added somewhere
        // with params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactFieldBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.contact_field, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactFieldBinding bind(@NonNull View rootView) {
        // findViewById also tests the root itself, so a root carrying the container ID would be
        // returned here and must then be a LinearLayout.
        LinearLayout container = rootView.findViewById(R.id.container);
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.container));
        }
        ToggleButton toggle = rootView.findViewById(R.id.toggle);
        if (toggle == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.toggle));
        }
        TextInputLayout inputLayout = rootView.findViewById(R.id.input_layout);
        if (inputLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.input_layout));
        }
        // No lookup here: checkbox and toggle are one object, so checking through one is seen
        // through the other.
        CompoundButton checkbox = toggle;
        // click_target is checked last, after the toggle has been aliased, so a layout missing it
        // fails only after the three earlier views are found.
        View clickTarget = rootView.findViewById(R.id.click_target);
        if (clickTarget == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.click_target));
        }
        return new ContactFieldBinding(rootView, container, toggle, inputLayout, checkbox, clickTarget);
    }
}
