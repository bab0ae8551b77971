/*
 * Binds one global search event row; the view handling sits in GlobalSearchRowBinding, and this
 * class only chooses the event layout.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaranix.winside.engage.android.R;

/** Data binding of res/layout/adapter_item_global_search_event.xml. */
public class AdapterItemGlobalSearchEventBinding extends GlobalSearchRowBinding {

    @NonNull
    public static AdapterItemGlobalSearchEventBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent lends layout params only; the row comes back unattached for any attachToParent
        // value and is handed to the base constructor.
        return new AdapterItemGlobalSearchEventBinding(inflater.inflate(R.layout.adapter_item_global_search_event, parent, false));
    }

    private AdapterItemGlobalSearchEventBinding(@NonNull android.view.View root) {
        super(root);
    }
}
