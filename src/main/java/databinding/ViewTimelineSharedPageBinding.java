package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of res/layout/view_timeline_shared_page.xml; it binds only the root, as no code brought in yet
 * looks up a view in it.
 */
public final class ViewTimelineSharedPageBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    private ViewTimelineSharedPageBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewTimelineSharedPageBinding bind(@NonNull View view) {
        return new ViewTimelineSharedPageBinding(view);
    }
}
