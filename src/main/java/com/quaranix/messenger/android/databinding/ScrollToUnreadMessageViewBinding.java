/*
 * Binds scroll_to_unread_message_view, whose one named child is the UnreadCounterView counter.
 * inflate inflates detached, adds the view to parent when asked, and bind checks the counter
 * inline.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.messenger.android.views.UnreadCounterView;
import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/scroll_to_unread_message_view.xml. */
public final class ScrollToUnreadMessageViewBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final UnreadCounterView counter;

    private ScrollToUnreadMessageViewBinding(@NonNull View rootView, @NonNull UnreadCounterView counter) {
        this.rootView = rootView;
        this.counter = counter;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrollToUnreadMessageViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.scroll_to_unread_message_view, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollToUnreadMessageViewBinding bind(@NonNull View rootView) {
        // The result is typed as UnreadCounterView, so a view with this id of another type throws
        // ClassCastException here.
        UnreadCounterView counter = rootView.findViewById(R.id.counter);
        // This is the same check SettingsRequiredViews.require makes, done in place: a missing
        // counter throws a NullPointerException naming the resource.
        if (counter == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.counter));
        }
        return new ScrollToUnreadMessageViewBinding(rootView, counter);
    }
}
