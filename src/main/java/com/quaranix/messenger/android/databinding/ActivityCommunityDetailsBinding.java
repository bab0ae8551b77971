/*
 * Binds the community details screen to its LinearLayout root and its Toolbar, the only child it
 * looks up. It has no inflate, so callers inflate the layout themselves and pass the root to bind.
 */
package com.quaranix.messenger.android.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/activity_community_details.xml (only the views the code uses). */
public final class ActivityCommunityDetailsBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    private ActivityCommunityDetailsBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCommunityDetailsBinding bind(@NonNull View rootView) {
        // View.findViewById also checks rootView itself before its children. If no toolbar is
        // found, the method throws NullPointerException with the id's resource name. The root must
        // be a LinearLayout for the cast below.
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.toolbar));
        }
        return new ActivityCommunityDetailsBinding((LinearLayout) rootView, toolbar);
    }
}
