/*
 * Binds the attachment layout: a frame root holding one AttachmentInfoView. inflate builds the
 * tree unattached, attaches it only on request, and bind finds the info view by id and throws
 * naming it when it is absent.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.messenger.android.views.AttachmentInfoView;
import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/attachment_view.xml. */
public final class AttachmentViewBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AttachmentInfoView attachmentView;

    private AttachmentViewBinding(@NonNull FrameLayout rootView, @NonNull AttachmentInfoView attachmentView) {
        this.rootView = rootView;
        this.attachmentView = attachmentView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AttachmentViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToParent true the parent must be non-null, since addView is called on it
        // after inflation.
        View root = inflater.inflate(R.layout.attachment_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AttachmentViewBinding bind(@NonNull View rootView) {
        // findViewById checks the root itself before its children, so a root carrying this id
        // would also satisfy the lookup.
        AttachmentInfoView attachmentView = rootView.findViewById(R.id.attachmentView);
        if (attachmentView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.attachmentView));
        }
        // The cast requires the root to be a FrameLayout.
        return new AttachmentViewBinding((FrameLayout) rootView, attachmentView);
    }
}
