/*
 * Binds the shared-wiki layout: two nested bindings (the mark-as-read header and the wiki card)
 * and two direct views, the share header and its text. Only bind builds it, so the caller must
 * inflate the layout first. The constructor looks each view up once.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_shared_wiki.xml: the share's header and text over the wiki card. */
public final class ViewSharedWikiBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final ViewMarkAsReadHeaderBinding unreadIndicator;
    @NonNull
    public final app.timeline.TimelineItemHeaderView shareHeader;
    @NonNull
    public final TextView shareText;
    @NonNull
    public final ViewWikiCardBinding wikiCard;

    private ViewSharedWikiBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // The field and the id differ: unreadIndicator is bound from the child with id
        // markAsReadHeader.
        this.unreadIndicator = ViewMarkAsReadHeaderBinding.bind(rootView.findViewById(R.id.markAsReadHeader));
        // Here, too, the ids are sharedHeader and sharedText, while the fields are named
        // shareHeader and shareText.
        this.shareHeader = rootView.findViewById(R.id.sharedHeader);
        this.shareText = rootView.findViewById(R.id.sharedText);
        // The wiki card's own views are looked up inside the wikiCard child by its binding.
        this.wikiCard = ViewWikiCardBinding.bind(rootView.findViewById(R.id.wikiCard));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewSharedWikiBinding bind(@NonNull View view) {
        return new ViewSharedWikiBinding(view);
    }
}
