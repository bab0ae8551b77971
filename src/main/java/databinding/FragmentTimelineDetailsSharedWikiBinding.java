package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of res/layout/fragment_timeline_details_shared_wiki.xml; it binds only the root, as no code brought in yet
 * looks up a view in it.
 */
public final class FragmentTimelineDetailsSharedWikiBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    private FragmentTimelineDetailsSharedWikiBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTimelineDetailsSharedWikiBinding bind(@NonNull View view) {
        return new FragmentTimelineDetailsSharedWikiBinding(view);
    }
}
