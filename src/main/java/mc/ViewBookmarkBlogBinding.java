/*
 * Gives typed access to the views of a saved blog article's row. inflate builds the row from its
 * layout, then bind wraps the root, and the private constructor looks up each child once by id.
 * The sharedHeader and preview children are wrapped in their own bindings, so their fields are
 * reached through those objects.
 */
package mc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_bookmark_blog.xml: a saved blog article's row. */
public final class ViewBookmarkBlogBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final mc.ViewBookmarkSharedHeaderBinding sharedHeader;
    @NonNull
    public final android.widget.LinearLayout card;
    @NonNull
    public final app.timeline.TimelineItemHeaderView header;
    @NonNull
    public final android.widget.TextView message;
    @NonNull
    public final mc.ViewBookmarkArticlePreviewBinding preview;

    private ViewBookmarkBlogBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // The view under the sharedHeader id becomes the root of a nested binding, whose own
        // lookups then search only inside that view.
        this.sharedHeader = mc.ViewBookmarkSharedHeaderBinding.bind(rootView.findViewById(R.id.sharedHeader));
        this.card = rootView.findViewById(R.id.card);
        this.header = rootView.findViewById(R.id.header);
        this.message = rootView.findViewById(R.id.message);
        this.preview = mc.ViewBookmarkArticlePreviewBinding.bind(rootView.findViewById(R.id.preview));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBookmarkBlogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false gives the root parent's layout params without
        // adding it, so attaching stays the caller's choice; when attachToParent is true, parent
        // must not be null.
        View root = inflater.inflate(R.layout.view_bookmark_blog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBookmarkBlogBinding bind(@NonNull View view) {
        return new ViewBookmarkBlogBinding(view);
    }
}
