package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of res/layout/activity_channel_group_details.xml; it binds only the root, as no code brought in yet
 * looks up a view in it.
 */
public final class ActivityChannelGroupDetailsBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    private ActivityChannelGroupDetailsBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChannelGroupDetailsBinding bind(@NonNull View view) {
        return new ActivityChannelGroupDetailsBinding(view);
    }
}
