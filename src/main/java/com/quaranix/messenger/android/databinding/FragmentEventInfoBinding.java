/*
 * Binds the event info screen: a FrameLayout root that holds one ComposeView. bind casts the root
 * and takes the compose view by ID with findViewById.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.compose.ui.platform.ComposeView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/fragment_event_info.xml: the compose view that shows the event's info. */
public final class FragmentEventInfoBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ComposeView composeView;

    private FragmentEventInfoBinding(@NonNull FrameLayout rootView, @NonNull ComposeView composeView) {
        this.rootView = rootView;
        this.composeView = composeView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEventInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated without attaching it, so bind receives the layout's own root and
        // not the parent.
        View root = inflater.inflate(R.layout.fragment_event_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEventInfoBinding bind(@NonNull View rootView) {
        // When given null, this throws an exception whose message is rootView, before any cast or
        // lookup runs.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The cast runs before the lookup, so a root of the wrong class throws ClassCastException
        // before the compose view is searched for.
        return new FragmentEventInfoBinding((FrameLayout) rootView, rootView.findViewById(R.id.composeView));
    }
}
