/*
 * Binds the share receiver layout, whose LinearLayout root holds one FrameLayout container. bind
 * throws an exception naming the container's ID if the container is absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/activity_share_receiver.xml. */
public final class ActivityShareReceiverBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final FrameLayout shareReceiverFragmentContainer;

    /**
     * Private, so instances come only from bind, once the container has been found.
     */
    private ActivityShareReceiverBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout shareReceiverFragmentContainer) {
        this.rootView = rootView;
        this.shareReceiverFragmentContainer = shareReceiverFragmentContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityShareReceiverBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached and attaches afterward only when asked; attachToParent set to true
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_share_receiver, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityShareReceiverBinding bind(@NonNull View rootView) {
        int id = R.id.shareReceiverFragmentContainer;
        FrameLayout container = rootView.findViewById(id);
        if (container != null) {
            // The cast requires the layout's root to be a LinearLayout; any other root type throws
            // ClassCastException here.
            return new ActivityShareReceiverBinding((LinearLayout) rootView, container);
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
