/*
 * Wraps the group_header layout, whose root is itself the title TextView, so the root and title
 * fields hold the same view. inflate always inflates detached and adds the view by hand when
 * asked. bind checks the root's own id instead of searching children.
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

/** View binding of res/layout/group_header.xml. */
public final class GroupHeaderBinding implements ViewBinding {

    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView title;

    private GroupHeaderBinding(@NonNull TextView rootView, @NonNull TextView title) {
        this.rootView = rootView;
        this.title = title;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static GroupHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, nothing is attached and no container supplies layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GroupHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent must be non-null when attachToParent is true, since addView is called on it
        // directly.
        View root = inflater.inflate(R.layout.group_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GroupHeaderBinding bind(@NonNull View rootView) {
        // The root must carry R.id.title; otherwise bind throws a NullPointerException that names
        // that resource.
        if (rootView.getId() != R.id.title) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.title));
        }
        // The same view fills both roles because the layout has no wrapper around the title.
        return new GroupHeaderBinding((TextView) rootView, (TextView) rootView);
    }
}
