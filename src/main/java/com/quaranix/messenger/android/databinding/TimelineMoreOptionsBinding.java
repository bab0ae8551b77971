/*
 * Binds timeline_more_options, a LinearLayout of four text actions: like, edit, hide and delete.
 * inflate inflates detached, attaches by hand when asked, and calls bind. bind looks the actions
 * up in that order, each inside the previous success, and builds the binding only when all four
 * exist. id follows the current lookup, so the final throw names the first missing one.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/timeline_more_options.xml. */
public final class TimelineMoreOptionsBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView likeButton;

    @NonNull
    public final TextView editButton;

    @NonNull
    public final TextView hideButton;

    @NonNull
    public final TextView deleteButton;

    private TimelineMoreOptionsBinding(@NonNull LinearLayout rootView, @NonNull TextView likeButton, @NonNull TextView editButton,
            @NonNull TextView hideButton, @NonNull TextView deleteButton) {
        this.rootView = rootView;
        this.likeButton = likeButton;
        this.editButton = editButton;
        this.hideButton = hideButton;
        this.deleteButton = deleteButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TimelineMoreOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.timeline_more_options, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TimelineMoreOptionsBinding bind(@NonNull View rootView) {
        // id starts at likeButton so that a missing first view is reported by name.
        int id = R.id.likeButton;
        TextView likeButton = rootView.findViewById(id);
        if (likeButton != null) {
            id = R.id.editButton;
            TextView editButton = rootView.findViewById(id);
            if (editButton != null) {
                id = R.id.hideButton;
                TextView hideButton = rootView.findViewById(id);
                if (hideButton != null) {
                    id = R.id.deleteButton;
                    TextView deleteButton = rootView.findViewById(id);
                    if (deleteButton != null) {
                        // The root cast throws ClassCastException for a non-LinearLayout root.
                        return new TimelineMoreOptionsBinding((LinearLayout) rootView, likeButton, editButton, hideButton,
                                deleteButton);
                    }
                }
            }
        }
        // Reached only after a lookup returned null. For example, with like and edit found but
        // hide missing, id is R.id.hideButton, the message names hideButton, and deleteButton is
        // never looked up.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
