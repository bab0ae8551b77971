/*
 * Binds one global search file row; GlobalSearchRowBinding does the view work, and this class only
 * names the file layout to inflate.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaranix.winside.engage.android.R;

/** Data binding of res/layout/adapter_item_global_search_file.xml. */
public class AdapterItemGlobalSearchFileBinding extends GlobalSearchRowBinding {

    @NonNull
    public static AdapterItemGlobalSearchFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated against parent without attaching it, regardless of attachToParent; the root is
        // passed unchanged to the shared base.
        return new AdapterItemGlobalSearchFileBinding(inflater.inflate(R.layout.adapter_item_global_search_file, parent, false));
    }

    private AdapterItemGlobalSearchFileBinding(@NonNull android.view.View root) {
        super(root);
    }
}
