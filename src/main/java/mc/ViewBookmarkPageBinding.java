/*
 * Gives typed access to a saved page's or community's row: the shared header, the item header and
 * message, and the page's avatar, initials, name, category, privacy and member count. inflate
 * builds the layout first, then bind wraps the root view and the private constructor resolves each
 * child once by id. Only sharedHeader is a nested binding; the rest are the views themselves.
 */
package mc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_bookmark_page.xml: a saved page's or community's row. */
public final class ViewBookmarkPageBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final mc.ViewBookmarkSharedHeaderBinding sharedHeader;
    @NonNull
    public final app.timeline.TimelineItemHeaderView header;
    @NonNull
    public final android.widget.TextView message;
    @NonNull
    public final android.widget.ImageView avatar;
    @NonNull
    public final android.widget.TextView initials;
    @NonNull
    public final android.widget.TextView name;
    @NonNull
    public final android.widget.TextView category;
    @NonNull
    public final android.widget.TextView privacy;
    @NonNull
    public final android.widget.TextView memberCount;

    private ViewBookmarkPageBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // The nested binding's lookups run inside the sharedHeader view only.
        this.sharedHeader = mc.ViewBookmarkSharedHeaderBinding.bind(rootView.findViewById(R.id.sharedHeader));
        this.header = rootView.findViewById(R.id.header);
        this.message = rootView.findViewById(R.id.message);
        this.avatar = rootView.findViewById(R.id.avatar);
        this.initials = rootView.findViewById(R.id.initials);
        this.name = rootView.findViewById(R.id.name);
        this.category = rootView.findViewById(R.id.category);
        this.privacy = rootView.findViewById(R.id.privacy);
        this.memberCount = rootView.findViewById(R.id.memberCount);
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the very view bind was given, whether or not it came from inflate.
        return rootView;
    }

    @NonNull
    public static ViewBookmarkPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root takes parent's layout params without being added. The addView below attaches it
        // only when attachToParent is true, and parent must then be non-null.
        View root = inflater.inflate(R.layout.view_bookmark_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBookmarkPageBinding bind(@NonNull View view) {
        return new ViewBookmarkPageBinding(view);
    }
}
