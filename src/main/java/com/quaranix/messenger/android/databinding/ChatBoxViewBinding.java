/*
 * Binds the chat box merge layout, whose views are added straight into a host ViewGroup that then
 * serves as the binding's root. bind looks up the message field and the send button inside it, and
 * the field is exposed a second time as input.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaranix.messenger.android.views.EditTextWithCommitContent;
import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/chat_box_view.xml (a merge layout: its views join the parent). */
public final class ChatBoxViewBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final EditTextWithCommitContent messageInputView;

    @NonNull
    public final ImageButton sendButton;

    private ChatBoxViewBinding(@NonNull View rootView, @NonNull EditTextWithCommitContent messageInputView,
            @NonNull ImageButton sendButton) {
        this.rootView = rootView;
        this.messageInputView = messageInputView;
        this.sendButton = sendButton;
        // input is the same instance as messageInputView, so both names reach one text field.
        this.input = messageInputView;
    }

    /** The message field, under the name the send click reads. */
    @NonNull
    public final EditTextWithCommitContent input;

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ChatBoxViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The two-argument inflate attaches the merged views to parent, which must be non-null
        // because a merge layout has no root of its own; the parent is then bound.
        inflater.inflate(R.layout.chat_box_view, parent);
        return bind(parent);
    }

    @NonNull
    public static ChatBoxViewBinding bind(@NonNull View rootView) {
        return new ChatBoxViewBinding(rootView, SettingsRequiredViews.require(rootView, R.id.messageInputView),
                SettingsRequiredViews.require(rootView, R.id.sendButton));
    }
}
