package com.quaranix.messenger.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of res/layout/page_info_fragment.xml; it binds only the root, as no code brought in yet
 * looks up a view in it.
 */
public final class PageInfoFragmentBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    private PageInfoFragmentBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PageInfoFragmentBinding bind(@NonNull View view) {
        return new PageInfoFragmentBinding(view);
    }
}
