/*
 * Binds the file details screen to any root View and its FrameLayout bottom sheet. The constructor
 * does the lookup itself and throws if the sheet is absent. bind only adds a null check on the
 * root before constructing.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/activity_file_details.xml . */
public final class ActivityFileDetailsBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    /** The sheet holding the comments. */
    @NonNull
    public final FrameLayout bottomSheet;

    private ActivityFileDetailsBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // findViewById on a View also matches the root itself. The result is cast to FrameLayout
        // by the assignment, so a view of another type with this id throws ClassCastException.
        this.bottomSheet = rootView.findViewById(R.id.bottomSheet);
        if (bottomSheet == null) {
            // The message is fixed text, not the resource name that other bindings fetch through
            // getResources.
            throw new NullPointerException("Missing required view with ID: bottomSheet");
        }
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFileDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_file_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFileDetailsBinding bind(@NonNull View rootView) {
        // Fails with the message rootView before the constructor would call findViewById on null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new ActivityFileDetailsBinding(rootView);
    }
}
