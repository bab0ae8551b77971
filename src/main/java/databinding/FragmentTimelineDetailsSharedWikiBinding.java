/*
 * Binds the shared-wiki detail screen by keeping its root and building a nested
 * ViewSharedWikiBinding from the view with id sharedWiki; any view is accepted as root.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/fragment_timeline_details_shared_wiki.xml: the shared wiki article. */
public final class FragmentTimelineDetailsSharedWikiBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final ViewSharedWikiBinding sharedWiki;

    private FragmentTimelineDetailsSharedWikiBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // The lookup result goes straight into ViewSharedWikiBinding.bind with no check here, so a
        // missing sharedWiki view is handled, or not, by that bind.
        this.sharedWiki = ViewSharedWikiBinding.bind(rootView.findViewById(R.id.sharedWiki));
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
