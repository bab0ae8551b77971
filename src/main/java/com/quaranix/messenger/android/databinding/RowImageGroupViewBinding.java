/*
 * Wraps row_image_group_view's root with no child fields. inflate inflates detached and attaches
 * only when asked and a parent exists; there is no bind method.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/row_image_group_view.xml. */
public final class RowImageGroupViewBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    private RowImageGroupViewBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static RowImageGroupViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_image_group_view, parent, false);
        // With attachToParent true and a null parent, attaching is skipped instead of throwing.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // Any root type is accepted and no child is looked up.
        return new RowImageGroupViewBinding(root);
    }
}
