package com.quaranix.messenger.android.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quaranix.winside.engage.android.R;

/** What the global search's row layouts (adapter_item_global_search_*.xml) bind: the row's text. */
public abstract class GlobalSearchRowBinding extends NoVariableBinding {

    @NonNull
    public final TextView title;

    protected GlobalSearchRowBinding(@NonNull View root) {
        super(root);
        title = root.findViewById(R.id.title);
    }
}
