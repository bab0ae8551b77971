/*
 * Binds one global search sender row; GlobalSearchRowBinding handles its views, and this class
 * only supplies the sender layout.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaranix.winside.engage.android.R;

/** Data binding of res/layout/adapter_item_global_search_sender.xml. */
public class AdapterItemGlobalSearchSenderBinding extends GlobalSearchRowBinding {

    @NonNull
    public static AdapterItemGlobalSearchSenderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Returned unattached whatever attachToParent holds; parent only lends layout params
        // before the root goes to the shared base.
        return new AdapterItemGlobalSearchSenderBinding(inflater.inflate(R.layout.adapter_item_global_search_sender, parent, false));
    }

    private AdapterItemGlobalSearchSenderBinding(@NonNull android.view.View root) {
        super(root);
    }
}
