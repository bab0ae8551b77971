package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of res/layout/activity_timeline_details.xml; it binds only the root, as no code brought in yet
 * looks up a view in it.
 */
public final class ActivityTimelineDetailsBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    /** The bottom sheet holding the comments. */
    @NonNull
    public final android.widget.FrameLayout fragmentContainer;

    private ActivityTimelineDetailsBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.fragmentContainer = rootView.findViewById(com.quaranix.winside.engage.android.R.id.fragmentContainer);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTimelineDetailsBinding bind(@NonNull View view) {
        return new ActivityTimelineDetailsBinding(view);
    }
}
