/*
 * Binds input_box, a merge layout whose expandable button row, message field and send button
 * become direct children of the caller's container. inflate adds the views to parent and then
 * binds the parent itself, so getRoot returns that container, not a view from the layout. Each of
 * the three views is looked up with SettingsRequiredViews.require, which throws naming a missing
 * id.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaranix.messenger.android.feature.channel.ExpandableImageButtonLayout;
import com.quaranix.messenger.android.views.EditTextWithCommitContent;
import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/input_box.xml (a merge layout: its views join the parent). */
public final class InputBoxBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final ExpandableImageButtonLayout expandableImageButtonLayout;

    @NonNull
    public final EditTextWithCommitContent messageInputView;

    @NonNull
    public final ImageButton sendButton;

    private InputBoxBinding(@NonNull View rootView, @NonNull ExpandableImageButtonLayout expandableImageButtonLayout,
            @NonNull EditTextWithCommitContent messageInputView, @NonNull ImageButton sendButton) {
        this.rootView = rootView;
        this.expandableImageButtonLayout = expandableImageButtonLayout;
        this.messageInputView = messageInputView;
        this.sendButton = sendButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** The merge layout always joins [parent]; attachToParent is true at every caller. */
    @NonNull
    public static InputBoxBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, boolean attachToParent) {
        // The two-argument inflate attaches to parent, which a merge root needs because it cannot
        // be inflated on its own.
        inflater.inflate(R.layout.input_box, parent);
        // Binding the parent works because the merged views now live inside it.
        return bind(parent);
    }

    @NonNull
    public static InputBoxBinding bind(@NonNull View rootView) {
        // Arguments run left to right, so with several views missing the exception names
        // expandableImageButtonLayout first, then messageInputView, then sendButton.
        return new InputBoxBinding(rootView, SettingsRequiredViews.require(rootView, R.id.expandableImageButtonLayout),
                SettingsRequiredViews.require(rootView, R.id.messageInputView),
                SettingsRequiredViews.require(rootView, R.id.sendButton));
    }
}
