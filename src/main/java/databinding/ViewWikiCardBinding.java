/*
 * Binds the wiki card layout: an avatar image and an initials text, a title, a summary, a footer
 * and a badge text. The only factory is bind, so the layout must already be inflated, as
 * ViewSharedWikiBinding does when it binds its wikiCard child. The constructor finds every view
 * once by id under the card's root.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_wiki_card.xml: a wiki article's author, title line, summary, footer and badge. */
public final class ViewWikiCardBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final TextView avatarInitials;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView summaryText;
    @NonNull
    public final TextView footerView;
    @NonNull
    public final TextView badgeView;

    private ViewWikiCardBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // avatarImage and avatarInitials are both bound; which one is shown is left to the caller.
        this.avatarImage = rootView.findViewById(R.id.avatarImage);
        this.avatarInitials = rootView.findViewById(R.id.avatarInitials);
        this.titleText = rootView.findViewById(R.id.titleText);
        this.summaryText = rootView.findViewById(R.id.summaryText);
        this.footerView = rootView.findViewById(R.id.footerView);
        // footerView and badgeView are TextViews, so both show text set on them.
        this.badgeView = rootView.findViewById(R.id.badgeView);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewWikiCardBinding bind(@NonNull View view) {
        return new ViewWikiCardBinding(view);
    }
}
