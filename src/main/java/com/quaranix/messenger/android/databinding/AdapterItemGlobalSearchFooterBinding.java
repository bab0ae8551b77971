/*
 * Binds the global search footer row; GlobalSearchRowBinding handles its views, and this class
 * only supplies the footer layout.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaranix.winside.engage.android.R;

/** Data binding of res/layout/adapter_item_global_search_footer.xml. */
public class AdapterItemGlobalSearchFooterBinding extends GlobalSearchRowBinding {

    @NonNull
    public static AdapterItemGlobalSearchFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The footer is inflated unattached whatever attachToParent says, with parent used only
        // for layout params, then wrapped by the base.
        return new AdapterItemGlobalSearchFooterBinding(inflater.inflate(R.layout.adapter_item_global_search_footer, parent, false));
    }

    private AdapterItemGlobalSearchFooterBinding(@NonNull android.view.View root) {
        super(root);
    }
}
