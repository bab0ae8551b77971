/*
 * Binds the global search header row; GlobalSearchRowBinding handles its views, and this class
 * only supplies the header layout.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaranix.winside.engage.android.R;

/** Data binding of res/layout/adapter_item_global_search_header.xml. */
public class AdapterItemGlobalSearchHeaderBinding extends GlobalSearchRowBinding {

    @NonNull
    public static AdapterItemGlobalSearchHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The header is built unattached for either attachToParent value, parent giving only
        // layout params, and the root is passed to the base.
        return new AdapterItemGlobalSearchHeaderBinding(inflater.inflate(R.layout.adapter_item_global_search_header, parent, false));
    }

    private AdapterItemGlobalSearchHeaderBinding(@NonNull android.view.View root) {
        super(root);
    }
}
