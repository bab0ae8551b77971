/*
 * Binds one global search article row; all view handling lives in GlobalSearchRowBinding, and this
 * class only picks the layout to inflate.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaranix.winside.engage.android.R;

/** Data binding of res/layout/adapter_item_global_search_article.xml. */
public class AdapterItemGlobalSearchArticleBinding extends GlobalSearchRowBinding {

    @NonNull
    public static AdapterItemGlobalSearchArticleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The row is inflated against parent for layout params but never attached, whatever
        // attachToParent says, and the root goes straight to the shared base.
        return new AdapterItemGlobalSearchArticleBinding(inflater.inflate(R.layout.adapter_item_global_search_article, parent, false));
    }

    private AdapterItemGlobalSearchArticleBinding(@NonNull android.view.View root) {
        super(root);
    }
}
