/*
 * Binds the shared post screen's root and hands the child with id sharedPost to
 * ViewSharedPostContentBinding, which resolves that content's own views.
 */
package com.quaranix.messenger.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/**
 * View binding of res/layout/fragment_timeline_details_shared_post.xml: the shared post's content
 * (share header and text over the original post).
 */
public final class FragmentTimelineDetailsSharedPostBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final databinding.ViewSharedPostContentBinding sharedPost;

    private FragmentTimelineDetailsSharedPostBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // Built once at construction, so the nested binding always refers to the sharedPost child
        // that was present when bind was called.
        this.sharedPost = databinding.ViewSharedPostContentBinding.bind(rootView.findViewById(R.id.sharedPost));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTimelineDetailsSharedPostBinding bind(@NonNull View view) {
        return new FragmentTimelineDetailsSharedPostBinding(view);
    }
}
