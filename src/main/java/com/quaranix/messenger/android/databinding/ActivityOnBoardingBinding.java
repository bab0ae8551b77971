/*
 * Binds the onboarding layout, whose root is itself the single frame the screens are placed in, so
 * every field of the binding points at that same view. inflate creates the tree unattached unless
 * asked, then bind checks the root's id and wraps it.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/activity_on_boarding.xml: one frame holds the sign-in screens. */
public final class ActivityOnBoardingBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    /** The frame the screens replace each other in (read as container and as fragmentContainer). */
    @NonNull
    public final FrameLayout container;

    @NonNull
    public final FrameLayout fragmentContainer;

    private ActivityOnBoardingBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        this.container = rootView;
        this.fragmentContainer = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOnBoardingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_on_boarding, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityOnBoardingBinding bind(@NonNull View rootView) {
        // The root's own id is compared, not a child's: the frame is the root, so a layout whose
        // top view has another id is rejected with an error naming fragment_container.
        if (rootView.getId() != R.id.fragment_container) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.fragment_container));
        }
        // The cast assumes the root is a FrameLayout.
        return new ActivityOnBoardingBinding((FrameLayout) rootView);
    }
}
