/*
 * Binds one global search timeline post row; GlobalSearchRowBinding carries the view handling, and
 * this class only names the timeline post layout.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaranix.winside.engage.android.R;

/** Data binding of res/layout/adapter_item_global_search_timeline_post.xml. */
public class AdapterItemGlobalSearchTimelinePostBinding extends GlobalSearchRowBinding {

    @NonNull
    public static AdapterItemGlobalSearchTimelinePostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated against parent for layout params and never attached, whatever attachToParent
        // says; the root is handed straight to the base constructor.
        return new AdapterItemGlobalSearchTimelinePostBinding(inflater.inflate(R.layout.adapter_item_global_search_timeline_post, parent, false));
    }

    private AdapterItemGlobalSearchTimelinePostBinding(@NonNull android.view.View root) {
        super(root);
    }
}
