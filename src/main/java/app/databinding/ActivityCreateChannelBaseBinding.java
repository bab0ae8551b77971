/*
 * Wraps the root FrameLayout of the create-channel base layout and holds no child views, only the
 * root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/activity_create_channel_base.xml: the container of a new chat's contact picker. */
public final class ActivityCreateChannelBaseBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;

    private ActivityCreateChannelBaseBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCreateChannelBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // There is no separate bind method: the inflated root is cast straight to FrameLayout
        // here, and parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_create_channel_base, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ActivityCreateChannelBaseBinding((FrameLayout) root);
    }
}
