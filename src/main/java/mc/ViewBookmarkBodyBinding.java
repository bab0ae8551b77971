/*
 * Gives typed access to the views of a saved post's body: the author header, the message, the
 * read-more text, the Compose image gallery and the attachment list. inflate builds the layout and
 * passes the root to bind. The private constructor then finds each child by id once, so later code
 * uses the fields instead of searching again.
 */
package mc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_bookmark_body.xml: a saved post's body: author, text, pictures and link or attachment rows. */
public final class ViewBookmarkBodyBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final app.timeline.TimelineItemHeaderView header;
    @NonNull
    public final android.widget.TextView message;
    @NonNull
    public final android.widget.TextView readMore;
    @NonNull
    public final androidx.compose.ui.platform.ComposeView imageGallery;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView attachmentList;

    private ViewBookmarkBodyBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.header = rootView.findViewById(R.id.header);
        this.message = rootView.findViewById(R.id.message);
        this.readMore = rootView.findViewById(R.id.readMore);
        this.imageGallery = rootView.findViewById(R.id.imageGallery);
        this.attachmentList = rootView.findViewById(R.id.attachmentList);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBookmarkBodyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated against parent but not attached to it, which keeps parent's layout
        // params. It is added only when attachToParent is true, and then parent must not be null.
        View root = inflater.inflate(R.layout.view_bookmark_body, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBookmarkBodyBinding bind(@NonNull View view) {
        return new ViewBookmarkBodyBinding(view);
    }
}
