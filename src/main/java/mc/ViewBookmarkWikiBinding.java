/*
 * Gives typed access to the views of a saved wiki article's row: the shared header, the item
 * header, the message and an article preview. bind wraps a root view and the private constructor
 * resolves each child once by id. sharedHeader and preview are nested bindings built from the
 * views under those ids, so their lookups stay inside those views.
 */
package mc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_bookmark_wiki.xml: a saved wiki article's row. */
public final class ViewBookmarkWikiBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final mc.ViewBookmarkSharedHeaderBinding sharedHeader;
    @NonNull
    public final app.timeline.TimelineItemHeaderView header;
    @NonNull
    public final android.widget.TextView message;
    @NonNull
    public final mc.ViewBookmarkArticlePreviewBinding preview;

    private ViewBookmarkWikiBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.sharedHeader = mc.ViewBookmarkSharedHeaderBinding.bind(rootView.findViewById(R.id.sharedHeader));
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
    public static ViewBookmarkWikiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params during inflation, but the root is added to it only when
        // attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.view_bookmark_wiki, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBookmarkWikiBinding bind(@NonNull View view) {
        return new ViewBookmarkWikiBinding(view);
    }
}
